/*
 * Runnable that leaves the splash screen for the GamePlay activity, closes the splash and replaces
 * the default transition with a fade.
 */
package mini.archery;

import android.content.Intent;

import mini.archery.game.GamePlay;

class SplashStarter implements Runnable {
    final SplashScreen splash;

    SplashStarter(SplashScreen s) {
        splash = s;
    }

    @Override
    public void run() {
        Intent game = new Intent(splash, GamePlay.class);
        splash.startActivity(game);
        splash.finish();
        splash.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
