/*
 * Launch screen: shows the splash layout, then runs a SplashStarter on the main thread's looper
 * once SPLASH_MILLIS (two seconds) have passed.
 */
package mini.archery;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class SplashScreen extends Activity {
	/** How long the splash shows before the game starts. */
	static final long SPLASH_MILLIS = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		new Handler(Looper.getMainLooper()).postDelayed(new SplashStarter(this), SPLASH_MILLIS);
	}
}
