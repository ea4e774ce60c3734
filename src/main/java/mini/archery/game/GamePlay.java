/*
 * Hosts the game screen and its ads. onCreate builds the Google and Amazon interstitials and the
 * Amazon load listener before inflating the layout, because the ad tasks that GameView's hooks
 * post will use them. Game-over hooks arrive on the game loop thread and move their work to the UI
 * thread with runOnUiThread. amazonAdReady is state shared between AdLoadListener, which sets and
 * clears it, and onInterstitialUnavailable, which reads it. The banner view is kept in a static
 * field.
 */
package mini.archery.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import mini.archery.R;

public class GamePlay extends Activity {
	static AdView adView;

	InterstitialAd interstitialAd;
	com.amazon.device.ads.InterstitialAd amazonAd;
	boolean amazonAdReady = false;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextView finalScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interstitialAd = new InterstitialAd(this);
		amazonAd = new com.amazon.device.ads.InterstitialAd(this);
		amazonAd.setListener(new AdLoadListener(this));
		// Inflating GameView calls onGameViewInit and onGameViewReady.
		setContentView(R.layout.game);
		adView = findViewById(R.id.adView);
		finalScore = findViewById(R.id.final_score);
	}

	com.amazon.device.ads.InterstitialAd getAdManager() {
		return amazonAd;
	}

	// GameView calls these two while the layout is still being inflated, so their tasks are
	// posted to run after onCreate.
	void onGameViewInit() {
		handler.post(new HideBannerTask(this));
		handler.post(new LoadAdTask(this, new AdRequest.Builder().build()));
	}

	void onGameViewReady() {
		handler.post(new AdRefreshTask(this));
	}

	// Called on the game loop thread.
	void beforeGameOver() {
		runOnUiThread(new ShowBannerTask(this));
	}

	void afterGameOver() {
		runOnUiThread(new ShowInterstitialTask(this));
	}

	/**
	 * Amazon is shown only if its listener has marked it ready. A refresh is posted either way, so
	 * that another ad gets requested.
	 */
	void onInterstitialUnavailable() {
		if (amazonAdReady) {
			amazonAd.showAd();
		}
		handler.post(new AdRefreshTask(this));
	}

	void showFinalScore(int score) {
		finalScore.setText(getString(R.string.new_score) + " " + score);
		finalScore.setVisibility(View.VISIBLE);
	}
}
