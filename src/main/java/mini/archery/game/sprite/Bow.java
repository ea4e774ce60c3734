/*
 * A bow sprite that turns touch drags into an aim angle and a pull length. It also keeps three
 * derived points, the two limb tips and the string centre, which the string lines and Arrow's
 * seating depend on. aim clamps and stores the angle and pull, then recomputes the points. release
 * clears the pull and moves only the string point back to rest.
 */
package mini.archery.game.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

public class Bow {
	private Bitmap bitmap;
	public PointF position;

	/**
	 * Extra draw beyond the string's rest point, from 0 to 31.
	 */
	private float pull;

	public float topX;
	public float topY;

	public float stringX;
	public float stringY;

	public float bottomX;
	public float bottomY;

	private float angle = 0;

	public Bow() {

	}

	public Bow(PointF position, Bitmap bitmap) {
		this.position = position;
		this.bitmap = bitmap;
		angle = 0;
		pull = 0;
		updatePoints();
	}

	/**
	 * Rotates the bow-local offsets (-37,-53), (-37-pull,0) and (-37,53) by angle. For example,
	 * angle 0 with pull 10 puts the string at position.x-47.
	 */
	private void updatePoints() {
		topX = (float) (position.x
				+ (Math.cos(angle) * -37.0) - (Math
				.sin(angle) * -53.0));
		topY = (float) (position.y
				+ (Math.cos(angle) * -53.0) + (Math
				.sin(angle) * -37.0));
		stringX = (float) (position.x
				+ (Math.cos(angle) * (-37.0f - pull)) - (Math
				.sin(angle) * 0.0));
		stringY = (float) (position.y
				+ (Math.cos(angle) * 0.0) + (Math
				.sin(angle) * (-37.0f - pull)));
		bottomX = (float) (position.x
				+ (Math.cos(angle) * -37.0) - (Math
				.sin(angle) * 53.0));
		bottomY = (float) (position.y
				+ (Math.cos(angle) * 53.0) + (Math
				.sin(angle) * -37.0));
	}

	public float getAngle() {
		return angle;
	}

	public void aim(float x, float y) {
		// Get angle of firing
		float requestedAngle = (float) (Math.atan2(y - position.y, x
				- position.x) + (Math.PI));

		// Check Requested angle bounds
		if ((requestedAngle > 0.2617993877991494 && requestedAngle < Math.PI)) {
			angle = 0.2617994f;
		} else if (requestedAngle < 5.235987755982989
				&& requestedAngle > Math.PI) {
			angle = 5.235988f;
		} else { // Set angle to requested angle
			angle = requestedAngle;
		}

		float distX = x - position.x;
		float distY = y - position.y;
		// Distance from the bow minus 39, clamped to [39,70], so pull runs from 0 to 31. A touch
		// 100 units away gives 61, which is pull 22. Any touch within 78 units gives pull 0, and
		// the bow cannot fire.
		float draw = (float) Math.sqrt(Math.pow(distX, 2) + Math.pow(distY, 2))
				- 39.0f;
		if (draw > 70.0f) {
			draw = 70.0f;
		} else if (draw < 39.0f) {
			draw = 39.0f;
		}
		pull = draw - 39.0f;
		updatePoints();
	}

	public void draw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		Matrix m = new Matrix();
		// Places bitmap pixel (42,57) on position, then rotates about it.
		m.setTranslate(position.x - 42.0f, position.y - 57.0f);
		m.postRotate((float) Math.toDegrees(angle), position.x, position.y);
		canvas.drawBitmap(bitmap, m, paint);

		canvas.drawLine(topX, topY, stringX, stringY, paint);
		canvas.drawLine(stringX, stringY, bottomX, bottomY, paint);
	}

	/**
	 * The limb tips do not depend on pull, so only the string point needs to move back.
	 */
	public void release() {
		pull = 0;

		stringX = (float) (position.x
				+ (Math.cos(angle) * -37.0) - (Math.sin(angle) * 0.0));
		stringY = (float) (position.y
				+ (Math.cos(angle) * 0.0) + (Math.sin(angle) * -37.0));

	}

	public float getPull() {
		return pull;
	}
}
