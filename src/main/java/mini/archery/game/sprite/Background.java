/*
 * Draws a static backdrop as one bitmap at a fixed point, with dithering and bitmap filtering for
 * smoother scaling.
 */
package mini.archery.game.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class Background {
	private PointF position;
	private Bitmap bitmap;

	public Background(PointF position, Bitmap bitmap) {
		this.bitmap = bitmap;
		this.position = position;
	}

	public void draw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		canvas.drawBitmap(bitmap, position.x, position.y, paint);
	}
}
