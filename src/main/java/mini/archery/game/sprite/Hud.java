/*
 * A heads-up display that rebuilds its score and arrow-count strings in update, and paints them
 * next to an arrow icon at fixed points in game space. update must run before draw, which reads
 * those strings.
 */
package mini.archery.game.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import mini.archery.R;

public class Hud {
	private Paint paint = new Paint();
	private Context context;

	private Bitmap arrowIcon;
	private String scoreText;
	private String arrowsText;

	public Hud(Context context) {
		this.context = context;

		paint.setTypeface(Typeface.DEFAULT);
		paint.setARGB(255, 255, 255, 255);
		paint.setTextSize(26);
		paint.setAntiAlias(true);
		// Replaces the white set above, so the text draws in black.
		paint.setColor(Color.BLACK);

		arrowIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.arrow);
	}

	public void update(int score, int arrowsLeft) {
		// The label comes from a string resource and is followed by the score.
		scoreText = context.getString(R.string.new_score) + " " + score;
		arrowsText = " " + arrowsLeft;
	}

	public void draw(Canvas canvas) {
		canvas.drawText(scoreText, 12, 25, paint);
		canvas.drawBitmap(arrowIcon, 660, 10, paint);
		canvas.drawText(arrowsText, 750, 25, paint);
	}
}
