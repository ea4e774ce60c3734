/*
 * Runnable that hands the view's current score to its GamePlay context; GameView posts it at game
 * over.
 */
package mini.archery.game;

class ScoreUpdateTask implements Runnable {
    final GameView gameView;

    ScoreUpdateTask(GameView v) {
        gameView = v;
    }

    @Override
    public void run() {
        ((GamePlay) gameView.context).showFinalScore(gameView.score);
    }
}
