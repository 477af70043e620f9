/*
 * Shows the splash layout once per process. Three seconds after the first resume it runs
 * PreInitRunnable, and any later resume finishes at once.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;

public class SplashActivity extends Activity {
	/**
	 * Static, so returning to this activity later in the same process closes it immediately.
	 */
	private static boolean splashShown = false;
	public static boolean launched = false;
	Handler handler = new Handler();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back frees the application and consumes the key instead of finishing the splash.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((GuideAtHandApplication) getApplication()).free();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (splashShown)
			finish();
		else {
			splashShown = true;
			GuideAtHandApplication application = (GuideAtHandApplication) getApplication();
			handler.postDelayed(new PreInitRunnable(this, application), 3000L);
		}
	}
}
