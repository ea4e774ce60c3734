/*
 * Runs one round of an archery game on a SurfaceView. Touches aim and fire the arrow, update()
 * moves the arrow and tests it against the target, and drawFrame() paints every sprite in a fixed
 * 800x480 space that is scaled onto the surface. A GameLoop thread calls update and drawFrame each
 * frame while the surface exists; surfaceCreated starts that thread and surfaceDestroyed stops and
 * joins it. When the arrows run out, gameOver stops the loop and passes the score to GamePlay on
 * the UI thread.
 */
package mini.archery.game;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mini.archery.Archery;
import mini.archery.R;
import mini.archery.TrackerId;
import mini.archery.game.sprite.Arrow;
import mini.archery.game.sprite.Background;
import mini.archery.game.sprite.Bow;
import mini.archery.game.sprite.Hud;
import mini.archery.game.sprite.ScorePopup;
import mini.archery.game.sprite.Target;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String tag = GameView.class.getSimpleName();

	private GameLoop gameLoop;
	private Background background;
	private Bow bow;
	private Arrow arrow;
	private Target target;
	private Hud hud;
	private ScorePopup scorePopup;
	Context context;

	private SoundPool soundPool;
	private int arrowSoundId;
	private int hitSoundId;

	/**
	 * Maps game space to screen pixels. surfaceChanged sets these values, drawFrame applies them,
	 * and onTouchEvent undoes them.
	 */
	private float scale = 1.0f;
	private float offsetX = 0.0f;
	private float offsetY = 0.0f;

	/**
	 * Set when an arrow lands in the target. It is consumed once the arrow is back in the bow, and
	 * that moment is when the target moves.
	 */
	private boolean arrowHit = false;
	/**
	 * Goes down by one per shot and up by one for each 50-point hit. The round ends when it is
	 * zero and the arrow has stopped.
	 */
	private int arrowsLeft = 20;

	/**
	 * Package-visible so that ScoreUpdateTask can read it.
	 */
	int score = 0;
	private boolean paused = false;

	public GameView(Context context) {
		super(context);
		init(context);
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Every constructor comes here. The context must be a GamePlay, because it is cast to reach
	 * the Application and to notify the activity.
	 */
	private void init(Context c) {
		// So we can call stuff from GamePlay
		context = c;
		getHolder().addCallback(this);
		// A placeholder thread. surfaceCreated replaces it with a fresh one whenever it is not
		// alive.
		gameLoop = new GameLoop(getHolder(), this);

		Archery application = (Archery) ((GamePlay) context).getApplication();
		Tracker t = application.getTracker(TrackerId.APP_TRACKER);
		t.setScreenName("Archery Game View");
		t.send(new HitBuilders.AppViewBuilder().build());

		((GamePlay) context).onGameViewInit();
		((GamePlay) c).onGameViewReady();

		background = new Background(new PointF(0, 0), BitmapFactory.decodeResource(getResources(), R.drawable.bg));

		bow = new Bow(new PointF(116, 314), BitmapFactory.decodeResource(getResources(), R.drawable.bow));

		arrow = new Arrow(new PointF(116, 314), BitmapFactory.decodeResource(getResources(), R.drawable.arrow));
		// The bow must be attached before reset(), which reads the bow's angle and string point.
		arrow.bow = bow;
		arrow.reset();

		target = new Target(new PointF(400, 150), BitmapFactory.decodeResource(getResources(), R.drawable.board));

		hud = new Hud(c);

		// Up to three sounds can play at once. The ids returned by load are the handles that
		// play() uses later.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		arrowSoundId = soundPool.load(c, R.raw.arrow_shoot, 1);
		hitSoundId = soundPool.load(c, R.raw.target_hit, 1);
	}

	/**
	 * Runs on the loop thread. Clearing running ends the loop after the current frame, and the
	 * score display is posted to the UI thread.
	 */
	private void gameOver() {
		gameLoop.setRunning(false);
		((GamePlay) context).runOnUiThread(new ScoreUpdateTask(this));
		((GamePlay) context).beforeGameOver();
		((GamePlay) context).afterGameOver();
	}

	/**
	 * Advances the game by one step. GameLoop may call this more than once per frame to catch up.
	 */
	public void update() {
		if (!paused) {
			arrow.update();
			// Arrow states: 1 = in bow, 2 = in flight, 3 = stopped and fading out
			if (arrow.getState() == 2) {
				// lastPosition and lastAngle hold the values from before this frame's step. The
				// crossing test below uses the segment from there to the current point.
				PointF arrowLastPosition = arrow.getLastPosition();
				PointF arrowPosition = arrow.getPosition();
				PointF targetPosition = target.getPosition();
				float arrowLastAngle = arrow.getLastAngle();

				// Check if the arrow hit the target backing
				if (arrowLastPosition.x < targetPosition.x
						&& arrowPosition.x > targetPosition.x) {

					// Calculate actual collision point
					float adjacent = (target.getPosition().x - arrowLastPosition.x);
					// Extends the previous heading to the target's x. For example, an arrow at
					// (380,200) with lastAngle 0.1 rad and a target at x=400 gives 200 +
					// 20·tan(0.1) ≈ 202.0.
					float tangent = (float) Math.tan(arrowLastAngle);
					float opposite = adjacent * tangent;
					float collisionPoint = arrowLastPosition.y + opposite;
					// The scoring face spans 120 units down from the target's y.
					if (collisionPoint >= targetPosition.y
							&& collisionPoint <= targetPosition.y + 120) {

						// Stop the arrow
						arrow.setState(3);

						// Update the image to show the arrow in the target
						arrowPosition.y = collisionPoint + 12.0f
								* (float) Math.sin(arrowLastAngle);
						// getPosition returns the arrow's own PointF, so these writes move the
						// arrow itself. They place it 12 units past the impact point along its
						// heading.
						arrowPosition.x = targetPosition.x + 12.0f
								* (float) Math.cos(arrowLastAngle);
						arrow.setAngle(arrowLastAngle);

						arrowHit = true;

						// getScoreAt returns a band from 1 to 5, so a hit is worth 10 to 50
						// points.
						int arrowScore = target.getScoreAt(collisionPoint) * 10;
						score += arrowScore;

						// A fresh PointF is passed because ScorePopup moves the point it is given,
						// and the target's point must stay put.
						scorePopup = new ScorePopup(new PointF(
								targetPosition.x, targetPosition.y), "+"
								+ arrowScore);

						// A centre hit refunds the arrow it used.
						if (arrowScore == 50) {
							arrowsLeft += 1;
						}

						// Play hit sound
						soundPool.play(hitSoundId, 1.0f, 1.0f, 0, 0, 1.5f);
					}
				}
				// This check still runs on the frame of a hit. Low inside the field, the arrow
				// sticks in the ground (state 3). Past x=900, or low otherwise, it is reloaded, or
				// the game ends if no arrows are left.
				if (arrowPosition.x < 900 && arrowPosition.y > 420) {
					arrow.setState(3);
				} else if (arrowPosition.x > 900 || arrowPosition.y > 420) {
					if (arrowsLeft > 0) {
						arrow.setState(1);
						arrow.reset();
					} else {
						gameOver();
					}
				}
			} else if (arrowHit
					&& arrow.getState() == 1) {
				// Arrow has stopped moving and is in bow (Player has taken
				// shot)
				arrowHit = false;

				// Set new random coordinates for the target
				PointF targetPosition = target.getPosition();
				// The new target lands at x in [400,765) and y in [20,300).
				targetPosition.x = 400 + (float) Math.random() * 365;
				targetPosition.y = 20 + (float) Math.random() * 280;
			} else if (arrowsLeft == 0
					&& arrow.getState() == 3) {
				// Arrow has given out!
				gameOver();
			}
			// Refreshed every frame so the HUD strings always exist before drawFrame.
			hud.update(score, arrowsLeft);
			if (scorePopup != null) {
				if (!scorePopup.finished) {
					scorePopup.update();
				}
			}
		}
	}

	public void drawFrame(Canvas canvas) {
		// lockCanvas can yield null, and in that case the frame is skipped.
		if (canvas != null) {
			// All game logic uses a fixed 800x480 space. The offsets are screen pixels, so they
			// apply before the scale. The clip hides anything drawn outside it.
			canvas.translate(offsetX, offsetY);
			canvas.scale(scale, scale);
			canvas.clipRect(new Rect(0, 0, 800, 480));

			// Painted back to front, so the HUD and the popup sit on top of the sprites.
			background.draw(canvas);
			target.draw(canvas);
			bow.draw(canvas);
			arrow.draw(canvas);
			hud.draw(canvas);
			if (scorePopup != null) {
				if (!scorePopup.finished) {
					scorePopup.draw(canvas);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Inverts the drawFrame transform. For example, with scale 2 and offsetX 80, screen x 480
		// becomes (480-80)/2 = 200.
		float x = (event.getX() - offsetX) / scale;
		float y = (event.getY() - offsetY) / scale;
		int action = event.getAction();

		// Input is ignored unless the arrow is seated in the bow.
		if (arrow.getState() == 1) {

			// Update bow if dragging doesn't touch the front of the bow
			if (x < bow.position.x
					&& (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
				bow.aim(x, y);
				// Aiming moves the string, so the arrow is seated on it again.
				arrow.reset();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_OUTSIDE)) {
				// Only fire arrow if bow is pulled back
				if (bow.getPull() > 0) {
					arrow.setState(2);
					// Must run before release(), which zeroes the pull. setVelocity uses the arrow
					// angle from its last reset.
					arrow.setVelocity(bow.getPull());
					bow.release();

					arrowsLeft -= 1;

					// Play launch sound
					soundPool.play(arrowSoundId, 1.0f, 1.0f, 0, 0, 1.5f);
				}
			}
		}

		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// The surface, and with it the game loop, is gone before this runs.
		super.onDetachedFromWindow();
		// After this point the pool can no longer play sounds.
		soundPool.release();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Fits 800x480 inside the surface while keeping its ratio. On a wider screen the height
		// sets the scale and offsetX centres the game; for example, 1920x1080 gives scale 2.25 and
		// offsetX (1920-1800)/2 = 60. The narrower branch sets only the scale.
		float ratioScreen = (float) w / h;
		float ratioGame = 800.0f / 480.0f;

		if (ratioScreen >= ratioGame) {
			scale = (float) h / 480.0f;
			offsetX = ((float) w - (scale * 800.0f)) / 2;
		} else if (ratioScreen < ratioGame) {
			scale = (float) w / 800.0f;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Thread cannot be started twice, so each returning surface gets a new GameLoop, unless
		// the current one is still running.
		if (!gameLoop.isAlive()) {
			gameLoop = new GameLoop(holder, this);
			gameLoop.setRunning(true);
			gameLoop.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Waits until the loop thread exits so that no frame locks a surface that is gone. If the
		// wait is interrupted, it is retried.
		gameLoop.setRunning(false);
		boolean retry = true;
		while (retry) {
			try {
				gameLoop.join();
				retry = false;
			} catch (InterruptedException e) {
				// try again shutting down the thread
			}
		}
	}
}
