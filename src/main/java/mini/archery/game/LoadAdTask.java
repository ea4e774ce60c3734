/*
 * Runnable that holds a prebuilt ad request and, when run, loads it into the activity's
 * interstitial ad.
 */
package mini.archery.game;

import com.google.android.gms.ads.AdRequest;

class LoadAdTask implements Runnable {
    final GamePlay activity;
    private final AdRequest request;

    LoadAdTask(GamePlay a, AdRequest r) {
        activity = a;
        request = r;
    }

    @Override
    public void run() {
        activity.interstitialAd.loadAd(request);
    }
}
