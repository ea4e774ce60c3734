/*
 * Runnable that hides the shared static banner view GamePlay.adView and starts loading a new ad
 * into it.
 */
package mini.archery.game;

import android.view.View;

import com.google.android.gms.ads.AdRequest;

class HideBannerTask implements Runnable {
    final GamePlay activity;

    HideBannerTask(GamePlay a) {
        activity = a;
    }

    @Override
    public void run() {
        GamePlay.adView.setVisibility(View.INVISIBLE);
        AdRequest request = new AdRequest.Builder().build();
        GamePlay.adView.loadAd(request);
    }
}
