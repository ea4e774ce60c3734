/*
 * Robolectric tests of GameView's aiming, shooting, scoring and game loop. They read the private
 * bow, arrow, target, soundPool and gameLoop fields by reflection, and call update and drawFrame
 * directly instead of running the loop. frame records drawn text plus translate and scale calls,
 * so entries 0 to 3 are the view offset, the scale, the score and the arrows left. The arrow
 * states used are 1 waiting in the bow, 2 in flight and 3 landed; state 3 returns to 1 after some
 * updates. The default surface maps game units to pixels one to one.
 */
package mini.archery.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mini.archery.R;
import mini.archery.game.sprite.Arrow;
import mini.archery.game.sprite.Bow;
import mini.archery.game.sprite.Target;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
    private GamePlay activity;
    private GameView view;
    private Bow bow;
    private Arrow arrow;
    private Target target;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(GamePlay.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        view = (GameView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        bow = (Bow) field("bow");
        arrow = (Arrow) field("arrow");
        target = (Target) field("target");
    }

    private Object field(String name) throws Exception {
        Field f = GameView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(view);
    }

    private void touch(int action, float x, float y) {
        // Sent straight to the view, so these coordinates are relative to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Down, move and up at a single point make one full aim and release there.
     */
    private void shoot(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Updates until the arrow leaves its state, at most 200 times. */
    private void updateWhile(int state) {
        // The cap of 200 keeps a state that never ends from hanging the test.
        for (int i = 0; i < 200 && arrow.getState() == state; i++) {
            view.update();
        }
    }

    /** The frame's texts and transforms, in the order drawn. */
    private List<String> frame() {
        List<String> drawn = new ArrayList<>();
        // Only these three calls are recorded; any other drawing call is left out of the list.
        view.drawFrame(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void translate(float dx, float dy) {
                drawn.add("translate " + dx + " " + dy);
            }

            @Override
            public void scale(float sx, float sy) {
                drawn.add("scale " + sx);
            }
        });
        return drawn;
    }

    /**
     * Robolectric's SoundPool shadow records which resource ids were played.
     */
    private boolean played(int sound) throws Exception {
        return shadowOf((SoundPool) field("soundPool")).wasResourcePlayed(sound);
    }

    @Test
    public void gameScreenShowsHudHidesBannerAndRequestsAds() {
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        // Start-up leaves the banner hidden, both interstitials loaded and exactly one banner
        // request logged.
        assertEquals(View.INVISIBLE, GamePlay.adView.getVisibility());
        assertTrue(activity.interstitialAd.isLoaded());
        assertTrue(activity.amazonAdReady);
        assertEquals(1, ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.contains("banner")).count());
        // The first analytics hit must come from the app tracker and carry the game view's screen
        // name.
        String hit = ShadowLog.getLogsForTag("Analytics").get(0).msg;
        assertTrue(hit, hit.contains("UA-00000000-0") && hit.contains("\"Archery Game View\""));

        view.update();
        // At the default fit there is no offset and the scale is 1, with score 0 and 20 arrows.
        assertEquals(List.of("translate 0.0 0.0", "scale 1.0", "Score: 0", " 20"), frame());
    }

    @Test
    public void surfaceChangedFitsWiderAndNarrowerScreens() {
        // The game area is 800x480. A 400x480 surface is narrower, so it scales by width: min(400
        // / 800, 480 / 480) = 0.5, with no offset.
        view.surfaceChanged(view.getHolder(), 0, 400, 480);
        view.update();
        assertEquals(List.of("translate 0.0 0.0", "scale 0.5"), frame().subList(0, 2));
        // Game point (20, 354) is 104 units from the bow, so the pull is 26.
        touch(MotionEvent.ACTION_DOWN, 10, 177);
        assertEquals(26, bow.getPull(), 1e-3);

        // 1920x1080 is wider, so the scale is 1080 / 480 = 2.25. The 1800-pixel-wide game is
        // centred with (1920 - 1800) / 2 = 60 pixels on each side.
        view.surfaceChanged(view.getHolder(), 0, 1920, 1080);
        assertEquals(List.of("translate 60.0 0.0", "scale 2.25"), frame().subList(0, 2));
        // Subtracting 60 and dividing by 2.25 maps this back to game point (20, 354), so the pull
        // is the same.
        touch(MotionEvent.ACTION_DOWN, 60 + 20 * 2.25f, 354 * 2.25f);
        assertEquals(26, bow.getPull(), 1e-3);
    }

    @Test
    public void dragBehindBowAimsAndReleaseFires() throws Exception {
        // Dragging from behind the bow to (20, 354) leaves the drag 96 units left of the bow and
        // 40 units below it.
        touch(MotionEvent.ACTION_DOWN, 0, 360);
        touch(MotionEvent.ACTION_MOVE, 20, 354);
        float angle = bow.getAngle();
        // The bow points away from the drag, along (96, -40). That angle is -atan2(40, 96),
        // wrapped into [0, 2π).
        assertEquals(2 * Math.PI - Math.atan2(40, 96), angle, 1e-5);
        assertEquals(26, bow.getPull(), 1e-3);
        PointF start = new PointF(arrow.getPosition().x, arrow.getPosition().y);

        // Release fires the arrow: state 2, pull back to 0, shoot sound played.
        touch(MotionEvent.ACTION_UP, 20, 354);
        assertEquals(2, arrow.getState());
        assertEquals(0, bow.getPull(), 0);
        assertTrue(played(R.raw.arrow_shoot));
        view.update();
        // One update moves the arrow 26 units along the aim, which equals the pull. The first
        // update adds no drop.
        assertEquals(26 * Math.cos(angle), arrow.getPosition().x - start.x, 1e-3);
        assertEquals(26 * Math.sin(angle), arrow.getPosition().y - start.y, 1e-3);
        // Firing uses one arrow, leaving 19.
        assertEquals(" 19", frame().get(3));
    }

    @Test
    public void tapOrDragInFrontOfBowFiresNothing() {
        shoot(100, 314);
        assertEquals(1, arrow.getState());
        float angle = bow.getAngle();
        // A point to the right of the bow leaves the aim unchanged, and no arrow is used.
        shoot(300, 200);
        assertEquals(angle, bow.getAngle(), 0);
        assertEquals(1, arrow.getState());
        view.update();
        assertEquals(" 20", frame().get(3));
    }

    @Test
    public void hitScoresByRingThenBoardMoves() throws Exception {
        // The shot from (20, 354) lands on the board near x = 400 for 40 points. The frame then
        // shows the score, 19 arrows and "+40".
        shoot(20, 354);
        updateWhile(2);
        assertEquals(3, arrow.getState());
        assertEquals(400, arrow.getPosition().x, 12);
        assertTrue(played(R.raw.target_hit));
        assertEquals(List.of("Score: 40", " 19", "+40"), frame().subList(2, 5));

        // Once the arrow is back in the bow, the board has moved to a new spot within x 400..765
        // and y 20..300.
        updateWhile(3);
        assertEquals(1, arrow.getState());
        PointF board = target.getPosition();
        assertTrue(board.toString(), board.x != 400 || board.y != 150);
        assertTrue(board.toString(), board.x >= 400 && board.x <= 765 && board.y >= 20 && board.y <= 300);
    }

    @Test
    public void bullseyeGivesArrowBack() {
        // A centre hit scores 50 and still shows 20 arrows after firing.
        shoot(100, 404);
        updateWhile(2);
        assertEquals(List.of("Score: 50", " 20", "+50"), frame().subList(2, 5));
    }

    @Test
    public void missSticksInGroundOrResetsOffField() {
        // The shot at (40, 280) falls short, lands in the ground below y = 420 and then returns to
        // the bow.
        shoot(40, 280);
        updateWhile(2);
        assertEquals(3, arrow.getState());
        assertTrue(arrow.getPosition().y > 420);
        updateWhile(3);
        assertEquals(1, arrow.getState());

        // With the board at its top-right limit, this shot leaves the field. The arrow goes
        // straight back to state 1 and one more arrow is used, leaving 18.
        target.getPosition().set(765, 20);
        shoot(0, 360);
        int updates = 0;
        while (arrow.getState() == 2) {
            view.update();
            updates++;
        }
        assertEquals(1, arrow.getState());
        assertTrue("reset at once, not faded: " + updates, updates < 40);
        assertEquals(List.of("Score: 0", " 18"), frame().subList(2, 4));
    }

    @Test
    public void lastArrowEndsGame() {
        TextView finalScore = activity.findViewById(R.id.final_score);
        // Twenty misses use up every arrow. After the last one, the final score, the banner and a
        // Google interstitial are shown.
        for (int shot = 0; shot < 20; shot++) {
            assertEquals(View.GONE, finalScore.getVisibility());
            shoot(40, 280);
            updateWhile(2);
            updateWhile(3);
        }
        assertEquals(View.VISIBLE, finalScore.getVisibility());
        assertEquals("Score: 0", finalScore.getText().toString());
        assertEquals(View.VISIBLE, GamePlay.adView.getVisibility());
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.equals("Google interstitial shown")));
    }

    @Test
    public void surfaceStartsAndStopsGameLoop() throws Exception {
        SurfaceHolder holder = view.getHolder();
        // surfaceCreated starts a loop thread, and surfaceDestroyed returns only after that thread
        // has ended. A new surface needs a new GameLoop because a Java Thread cannot be started
        // twice.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        GameLoop first = (GameLoop) field("gameLoop");
        assertTrue(first.isAlive());
        view.surfaceDestroyed(holder);
        assertFalse(first.isAlive());
        view.surfaceCreated(holder);
        GameLoop second = (GameLoop) field("gameLoop");
        assertNotSame(first, second);
        assertTrue(second.isAlive());
        view.surfaceDestroyed(holder);
    }

    @Test
    public void loopRunsFiftyUpdatesASecondAndCatchesUpAtMostFive() throws Exception {
        int[] updates = new int[1];
        GameLoop[] loop = new GameLoop[1];
        // The loop is stopped on the 10th update. Ten 20 ms ticks take at least 10 * 20 - 20 = 180
        // ms, allowing one tick of slack.
        GameView counting = new GameView(activity) {
            @Override
            public void update() {
                if (++updates[0] == 10) {
                    loop[0].setRunning(false);
                }
            }
        };
        loop[0] = new GameLoop(counting.getHolder(), counting);
        loop[0].setRunning(true);
        long start = System.currentTimeMillis();
        loop[0].start();
        loop[0].join();
        assertTrue(System.currentTimeMillis() - start >= 10 * 20 - 20);

        updates[0] = 0;
        // The first update overruns by 200 ms, ten ticks' worth. Five catch-up updates still run
        // although running was cleared during the first, giving 6 in all.
        GameView late = new GameView(activity) {
            @Override
            public void update() {
                if (++updates[0] == 1) {
                    loop[0].setRunning(false);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        };
        loop[0] = new GameLoop(late.getHolder(), late);
        loop[0].setRunning(true);
        loop[0].start();
        loop[0].join();
        assertEquals(1 + 5, updates[0]);
    }
}
