/*
 * An arrow sprite with three states: seated on the bow string, flying under constant gravity, and
 * stuck while fading out. GameView calls update once per frame and switches the state. reset()
 * seats the arrow on the bow again, so the bow field must be set first. The getters hand out the
 * live PointF objects, and GameView writes to them on a hit.
 */
package mini.archery.game.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

public class Arrow {
	private Bitmap bitmap;
	public Bow bow;

	private PointF position;
	private PointF lastPosition;
	private PointF velocity;

	private float lastAngle;
	private float angle;

	private Paint paint;

	// 1 = in bow, 2 = in flight, 3 = stopped and fading out
	private int state;
	/**
	 * Opacity from 1 down to 0, lowered only while the arrow is stopped.
	 */
	private float alpha;

	public Arrow() {

	}

	public Arrow(PointF position, Bitmap bitmap) {
		this.position = position;
		lastPosition = new PointF();
		lastAngle = 0.0f;
		angle = 0.0f;
		paint = new Paint();
		state = 1;
		alpha = 1.0f;
		this.bitmap = bitmap;
		velocity = new PointF(0, 0);
		paint.setFilterBitmap(true);
	}

	public PointF getPosition() {
		return position;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void draw(Canvas canvas) {
		Matrix matrix = new Matrix();
		// Places bitmap pixel (88,7) on position, then rotates the image about that point.
		matrix.setTranslate(position.x - 88.0f, position.y - 7.0f);
		matrix.postRotate((float) Math.toDegrees(angle), position.x,
				position.y);
		paint.setAlpha((int) (255 * alpha));

		// Draw the arrow without its head while it is stopped
		if (state == 3) {
			// Keeps the first 78x12 pixels, which hides the head. The copy is built and recycled
			// on every frame.
			Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, 78, 12);
			canvas.drawBitmap(croppedBitmap, matrix, paint);
			croppedBitmap.recycle();
		} else {
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	public float getLastAngle() {
		return lastAngle;
	}

	/**
	 * Splits a speed along the current angle. For example, speed 20 at 0.3 rad gives a velocity of
	 * (19.1, 5.9).
	 */
	public void setVelocity(float velocity) {
		this.velocity.x = (float) (velocity * Math.cos(angle));
		this.velocity.y = (float) (velocity * Math.sin(angle));
	}

	public PointF getLastPosition() {
		return lastPosition;
	}

	public int getState() {
		return state;
	}

	public void reset() {
		angle = bow.getAngle();
		// Puts position 86 units along the aim from the string point.
		position.x = (float) (bow.stringX + Math.cos(angle) * 86.0);
		position.y = (float) (bow.stringY + Math.sin(angle) * 86.0);
	}

	public void update() {
		switch (state) {
		case 2:
			// Saves the previous point and heading for GameView's crossing test before stepping.
			// The new angle follows the velocity, so the arrow points along its path.
			lastPosition.x = position.x;
			lastPosition.y = position.y;

			position.x += velocity.x;
			position.y += velocity.y;

			lastAngle = angle;
			angle = (float) Math.atan2(velocity.y, velocity.x);

			// Gravity
			velocity.y += 0.5f;
			break;
		case 3:
			// At 0.04 per frame the fade takes about 25 frames, and then the arrow returns to the
			// bow.
			alpha -= 0.04f;
			if (alpha <= 0.00f) {
				state = 1;
				alpha = 1;
				reset();
			}
			break;
		default:
			break;
		}
	}
}
