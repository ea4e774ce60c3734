/*
 * A target board whose PointF marks the face's x and top y. GameView reads and moves this point
 * directly, and getScoreAt turns a hit height into a score band.
 */
package mini.archery.game.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

public class Target {
	private PointF position;
	private Bitmap bitmap;
	private Paint paint = new Paint();

	public Target(PointF position, Bitmap bitmap) {
		this.position = position;
		this.bitmap = bitmap;
		paint.setFilterBitmap(true);
	}

	/**
	 * Folds the 120-unit face around its middle, so the edges score 1 and the centre 5. For
	 * example, 50 below the top gives 50/12.9 = 3.9, which is 4. A hit 100 below folds to 20 and
	 * gives 2.
	 */
	public int getScoreAt(float y) {
		float scoreY = y - position.y;
		if (scoreY > 60) {
			scoreY = (120 - scoreY);
		}
		return (int) (scoreY / 12.9f) + 1;
	}

	public PointF getPosition() {
		return position;
	}

	public void draw(Canvas canvas) {

		Matrix matrix = new Matrix();
		// The bitmap is drawn 12.9 units left of position.x, which is the x used in collision
		// checks.
		matrix.setTranslate(position.x - 12.9f, position.y);
		canvas.drawBitmap(bitmap, matrix, paint);

	}
}
