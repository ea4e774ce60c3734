/*
 * Drives the game by hand under Robolectric with native graphics. It sets the screen configuration
 * from -Dsize, launches the manifest's launcher activity and steps the main looper until the
 * splash starts the next activity, then builds that activity. Robolectric gives the SurfaceView no
 * real surface, so the code calls the holder callbacks itself; these start the game loop and later
 * stop it. Each script line is a command word followed by its arguments, and unknown words are
 * ignored. At the end it prints the final score if the view shows one.
 */
package mini.archery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import mini.archery.game.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command, not part of the test run (its name matches no test pattern): plays
 * the host's part for the game under Robolectric, from the manifest's launcher, with the touches,
 * waits and screen shots that the script file -Dscript names, on a screen of -Dsize (WxH).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    private Activity game;
    private GameView gameView;
    private long downTime;

    @Test
    public void play() throws Exception {
        // The default is 1280x720. A value with no x, or with non-numeric parts, throws here.
        String[] size = System.getProperty("size", "1280x720").split("x");
        int width = Integer.parseInt(size[0]);
        int height = Integer.parseInt(size[1]);
        // At mdpi one dp is one pixel, so the configuration matches the pixel size that
        // surfaceChanged reports below.
        RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-land-mdpi");
        ShadowLog.stream = System.out;

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(launch);
        Intent next = null;
        // Steps the looper clock 100 ms at a time, so the splash's 2000 ms delay ends after 20
        // steps.
        while (next == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("started " + next.getComponent().getShortClassName() + " with transition "
                + splash.getResources().getResourceEntryName(shadowOf(splash).getPendingTransitionEnterAnimationResourceId())
                + "/" + splash.getResources().getResourceEntryName(shadowOf(splash).getPendingTransitionExitAnimationResourceId()));
        game = start(next);
        ViewGroup content = game.findViewById(android.R.id.content);
        gameView = (GameView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);

        SurfaceHolder holder = gameView.getHolder();
        // Each registered callback, GameView among them, is told that the surface was created and
        // then given its size, as a real surface would report it.
        for (SurfaceHolder.Callback callback : shadowOf(gameView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        }
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            // For example, "down 20 354" splits into [down, 20, 354]. A blank line becomes [""]
            // and falls to default.
            String[] word = line.trim().split("\\s+");
            switch (word[0]) {
                case "down": touch(MotionEvent.ACTION_DOWN, word); break;
                case "move": touch(MotionEvent.ACTION_MOVE, word); break;
                case "up": touch(MotionEvent.ACTION_UP, word); break;
                case "wait": runFor(Long.parseLong(word[1])); break;
                case "shot": shot(word[1], width, height); break;
                default: break;
            }
        }
        // Destroying the surface stops the game loop before the final state is read.
        for (SurfaceHolder.Callback callback : shadowOf(gameView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        // Drains the UI tasks the game loop posted, so a pending game-over update has been applied
        // before the score view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        TextView finalScore = game.findViewById(R.id.final_score);
        if (finalScore.getVisibility() == View.VISIBLE) {
            System.out.println("final score shown: " + finalScore.getText());
        }
    }

    /**
     * Builds whichever activity the intent names, taking it through Robolectric's full setup
     * lifecycle.
     */
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * DOWN records downTime, and MOVE and UP reuse it, so every event of a gesture carries the
     * same down time.
     */
    private void touch(int action, String[] word) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action,
                Float.parseFloat(word[1]), Float.parseFloat(word[2]), 0);
        // The event is sent to the activity, so it reaches GameView through the view hierarchy
        // with window coordinates.
        game.dispatchTouchEvent(event);
        event.recycle();
        // Runs any UI work that handling the touch posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets real time pass for the game loop while the UI thread's queue runs. */
    private static void runFor(long millis) throws InterruptedException {
        // This uses wall-clock time rather than looper time because the game loop is a real
        // thread. Sleeping 5 ms between idles lets that thread run while UI tasks keep draining.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A last idle catches tasks that were posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The surface's frame, with the window's views drawn over it as the compositor does. */
    private void shot(String file, int width, int height) throws Exception {
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        canvas.save();
        // Holds the holder's monitor while drawing, so other drawing that locks on the same holder
        // cannot interleave with this frame.
        synchronized (gameView.getHolder()) {
            gameView.drawFrame(canvas);
        }
        canvas.restore();
        // The window background stays out, as the surface view's hole lets the surface show.
        View content = game.findViewById(android.R.id.content);
        // The content view's offset in the window puts the views where the window would place
        // them.
        int[] at = new int[2];
        content.getLocationInWindow(at);
        canvas.translate(at[0], at[1]);
        content.draw(canvas);
        // PNG is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
