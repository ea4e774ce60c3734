// Stand-in for Amazon Mobile Ads' interstitial: loading marks it loaded and tells the listener;
// showing logs, uses the ad up and tells the listener it was dismissed.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private DefaultAdListener listener = new DefaultAdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setListener(DefaultAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        Log.i("Ads", "Amazon interstitial loaded");
        listener.onAdLoaded(this, new AdProperties());
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd() {
        loaded = false;
        Log.i("Ads", "Amazon interstitial shown");
        listener.onAdDismissed(this);
    }
}
