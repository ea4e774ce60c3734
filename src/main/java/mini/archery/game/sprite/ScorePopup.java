/*
 * A floating score label that rises one unit and fades by 0.04 on each update. After about 25
 * updates it sets finished, and GameView then stops updating and drawing it.
 */
package mini.archery.game.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;

public class ScorePopup {
	private Paint paint = new Paint();
	private String text;
	private PointF position;
	private float alpha = 1.0f;

	public boolean finished = false;

	public ScorePopup(PointF position, String text) {
		// The PointF is kept and moved in place, not copied.
		this.position = position;
		this.text = text;

		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(30);
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
	}

	public void update() {
		position.y -= 1;
		alpha -= 0.04;
		if (alpha <= 0.0f) {
			finished = true;
		}
	}

	public void draw(Canvas canvas) {
		paint.setAlpha((int) (alpha * 255));
		canvas.drawText(text, position.x - 10, position.y, paint);
	}
}
