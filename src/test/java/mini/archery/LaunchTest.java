/*
 * Robolectric checks of start-up. The manifest's launcher intent opens SplashScreen under the
 * Archery application. After SPLASH_MILLIS of main-looper time, the splash starts GamePlay with
 * the fadein/fadeout transition and finishes, and GamePlay's layout holds a GameView. A second
 * test checks that the application caches one tracker per TrackerId, and that each config gives
 * its tracker a different tracking id.
 */
package mini.archery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import mini.archery.game.GamePlay;
import mini.archery.game.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherSplashStartsGamePlayWithFade() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("mini.archery");
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        assertTrue(splash.getApplication() instanceof Archery);
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals("Archery", ((TextView) content.getChildAt(0)).getText().toString());

        // idleFor advances the paused main looper's clock, so the delayed SplashStarter runs
        // without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GamePlay.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(R.anim.fadein, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fadeout, shadowOf(splash).getPendingTransitionExitAnimationResourceId());

        GamePlay game = Robolectric.buildActivity(GamePlay.class, next).setup().get();
        // The game layout's root is the content view's first child, and GameView is the root's
        // first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root.getChildAt(0) instanceof GameView);
    }

    @Test
    public void trackersAreBuiltOncePerIdFromTheirConfigs() {
        Archery app = (Archery) RuntimeEnvironment.getApplication();
        // assertSame shows that the tracker is cached rather than built again on each call.
        assertSame(app.getTracker(TrackerId.APP_TRACKER), app.getTracker(TrackerId.APP_TRACKER));
        app.getTracker(TrackerId.APP_TRACKER).send(Collections.<String, String>emptyMap());
        app.getTracker(TrackerId.GLOBAL_TRACKER).send(Collections.<String, String>emptyMap());
        app.getTracker(TrackerId.ECOMMERCE_TRACKER).send(Collections.<String, String>emptyMap());
        String logs = ShadowLog.getLogsForTag("Analytics").toString();
        // The (?s) flag lets .* span line breaks in the joined logs. The three ids must appear in
        // the order the trackers sent their hits.
        assertTrue(logs, logs.matches("(?s).*UA-00000000-0.*UA-00000000-1.*UA-00000000-2.*"));
    }
}
