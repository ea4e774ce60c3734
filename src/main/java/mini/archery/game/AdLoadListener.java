/*
 * Keeps GamePlay's amazonAdReady flag in step with the ad lifecycle. The flag is cleared on
 * dismissal or on a failed load, and set only when a load completes.
 */
package mini.archery.game;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.DefaultAdListener;

class AdLoadListener extends DefaultAdListener {
    final GamePlay activity;

    AdLoadListener(GamePlay a) {
        activity = a;
    }

    @Override
    public void onAdDismissed(Ad ad) {
        activity.amazonAdReady = false;
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
        activity.amazonAdReady = false;
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        // This is an identity check, so a load callback for an ad object the activity no longer
        // holds leaves the flag false.
        if (ad == activity.amazonAd) {
            activity.amazonAdReady = true;
        } else {
            activity.amazonAdReady = false;
        }
    }
}
