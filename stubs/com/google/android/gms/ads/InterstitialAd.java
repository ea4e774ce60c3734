// Stand-in for Google Mobile Ads' interstitial: loading marks it loaded, showing logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        Log.i("Ads", "Google interstitial loaded");
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("Ads", "Google interstitial shown");
    }
}
