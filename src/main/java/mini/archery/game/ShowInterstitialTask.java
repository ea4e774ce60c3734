/*
 * Runnable that shows the interstitial ad if it has loaded, and otherwise calls the activity's
 * onInterstitialUnavailable instead.
 */
package mini.archery.game;

class ShowInterstitialTask implements Runnable {
    final GamePlay activity;

    ShowInterstitialTask(GamePlay a) {
        activity = a;
    }

    @Override
    public void run() {
        if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        } else {
            activity.onInterstitialUnavailable();
        }
    }
}
