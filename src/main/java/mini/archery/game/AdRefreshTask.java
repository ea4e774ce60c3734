/*
 * Runnable that asks the activity's ad manager to load an ad only when none is already loaded.
 */
package mini.archery.game;

class AdRefreshTask implements Runnable {
    final GamePlay activity;

    AdRefreshTask(GamePlay a) {
        activity = a;
    }

    @Override
    public void run() {
        if (!activity.getAdManager().isLoaded()) {
            activity.getAdManager().loadAd();
        }
    }
}
