/*
 * Tests of the sprites without a view: Bow.aim's clamping, the arrow's flight and fade back to the
 * bow, and the target's ring scores. Each sprite gets null as its second constructor argument, so
 * only geometry and state are exercised.
 */
package mini.archery.game.sprite;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpriteTest {
    private final Bow bow = new Bow(new PointF(116, 314), null);

    @Test
    public void aimClampsAngleAndPull() {
        // The aim angle is clamped. A point far up-left gives 0.2617994 (π/12), and one down-left
        // gives 5.235988 (5π/3).
        bow.aim(16, 214);
        assertEquals(0.2617994f, bow.getAngle(), 0);
        bow.aim(106, 414);
        assertEquals(5.235988f, bow.getAngle(), 0);
        bow.aim(16, 314);
        // A point straight behind the bow gives 2π rather than 0.
        assertEquals(2 * Math.PI, bow.getAngle(), 1e-6);
        assertEquals(22, bow.getPull(), 1e-4);
        bow.aim(-200, 314);
        // The pull stops at 31 for a distant point, and is 0 for a point only 50 units away.
        assertEquals(31, bow.getPull(), 0);
        bow.aim(66, 314);
        assertEquals(0, bow.getPull(), 0);
    }

    @Test
    public void arrowFliesAlongAimUnderGravityAndFadesBackToBow() {
        bow.aim(16, 214);
        Arrow arrow = new Arrow(new PointF(), null);
        arrow.bow = bow;
        arrow.reset();
        PointF inBow = new PointF(arrow.getPosition().x, arrow.getPosition().y);
        // Two updates at speed 20 move the arrow 40 units along the aim. y drops an extra 0.5 over
        // those two updates.
        arrow.setVelocity(20);
        arrow.setState(2);
        arrow.update();
        arrow.update();
        double angle = bow.getAngle();
        assertEquals(inBow.x + 40 * Math.cos(angle), arrow.getPosition().x, 1e-3);
        assertEquals(inBow.y + 40 * Math.sin(angle) + 0.5, arrow.getPosition().y, 1e-3);
        assertEquals(angle, arrow.getLastAngle(), 1e-6);

        arrow.setState(3);
        // A landed arrow stays in state 3 for more than 20 updates and at most 30. It then returns
        // to state 1 at its position in the bow.
        for (int i = 0; i < 20; i++) {
            arrow.update();
        }
        assertEquals(3, arrow.getState());
        for (int i = 0; i < 10; i++) {
            arrow.update();
        }
        assertEquals(1, arrow.getState());
        assertEquals(inBow, arrow.getPosition());
    }

    @Test
    public void ringsScoreOneAtEdgesToFiveInMiddle() {
        // Scores are by height across the board, from y = 150 to 270: 1 at both edges, 5 at the
        // centre (y = 210), and the same on either side.
        Target target = new Target(new PointF(400, 150), null);
        assertEquals(1, target.getScoreAt(150));
        assertEquals(2, target.getScoreAt(163));
        assertEquals(3, target.getScoreAt(180));
        assertEquals(5, target.getScoreAt(210));
        assertEquals(3, target.getScoreAt(240));
        assertEquals(1, target.getScoreAt(270));
    }
}
