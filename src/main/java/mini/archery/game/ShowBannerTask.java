/*
 * Runnable that makes the shared static banner view GamePlay.adView visible and requests a new ad
 * for it.
 */
package mini.archery.game;

import android.view.View;

import com.google.android.gms.ads.AdRequest;

class ShowBannerTask implements Runnable {
    final GamePlay activity;

    ShowBannerTask(GamePlay a) {
        activity = a;
    }

    @Override
    public void run() {
        GamePlay.adView.setVisibility(View.VISIBLE);
        AdRequest request = new AdRequest.Builder().build();
        GamePlay.adView.loadAd(request);
    }
}
