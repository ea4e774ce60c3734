// Stand-in for Google Analytics, which no registry here serves: hands out trackers without a server.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

public class GoogleAnalytics {
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics(context);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Reads the tracking id from a tracker config: {@code <string name="ga_trackingId">}. */
    public Tracker newTracker(int configResId) {
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            while (parser.next() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    return new Tracker(parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable tracker config " + configResId, e);
        }
        throw new IllegalArgumentException("no ga_trackingId in tracker config " + configResId);
    }
}
