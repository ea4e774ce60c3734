/*
 * Keeps one analytics Tracker per TrackerId, creating each on first request and reusing it after
 * that. As a result, all callers that ask for the same id share a single instance.
 */
package mini.archery;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class Archery extends Application {

	HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();

	/**
	 * The method is synchronized so that two threads asking for a missing id cannot both build a
	 * tracker. APP_TRACKER is built from a property id string. GLOBAL_TRACKER uses its own XML
	 * resource, and any other id uses the ecommerce XML configuration.
	 */
	public synchronized Tracker getTracker(TrackerId trackerId) {
		if (!trackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker tracker;
			if (trackerId == TrackerId.APP_TRACKER) {
				tracker = analytics.newTracker("UA-00000000-0");
			} else if (trackerId == TrackerId.GLOBAL_TRACKER) {
				tracker = analytics.newTracker(R.xml.global_tracker);
			} else {
				tracker = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			trackers.put(trackerId, tracker);
		}
		return trackers.get(trackerId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
