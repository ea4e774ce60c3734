package mini.archery.game;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class GameLoop extends Thread {

	private SurfaceHolder holder;
	private GameView gameView;
	private volatile boolean running;

	public GameLoop(SurfaceHolder surfaceHolder, GameView gameView) {
		super();

		this.holder = surfaceHolder;
		this.gameView = gameView;
	}

	public void setRunning(boolean run) {
		running = run;
	}

	@Override
	public void run() {
		Canvas canvas;

		// Frame duration in milliseconds
		long framePeriod = 20;
		long startTime;
		long sleepTime;

		while (running) {
			canvas = null;
			try {
				// lockCanvas can return null. drawFrame skips drawing then, but update still runs.
				canvas = this.holder.lockCanvas();
				synchronized (holder) {
					startTime = System.currentTimeMillis();

					gameView.update();
					gameView.drawFrame(canvas);

					sleepTime = framePeriod
							- (System.currentTimeMillis() - startTime);

					if (sleepTime > 0) {
						try {
							sleep(sleepTime);
						} catch (InterruptedException e) {
						}
					}

					int skippedFrames = 0;

					// Catch up on updates when the frame took too long
					while (sleepTime < 0
							&& skippedFrames < 5) {
						gameView.update();
						sleepTime += framePeriod;
						skippedFrames++;
					}
				}
			} finally {
				// in case of an exception the surface is not left in
				// an inconsistent state
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
