/*
 * Base activity for the app's screens. It sets a placeholder layout on create, shows a localized
 * loading dialog on each resume and posts a GahStartupRunnable 100 ms later. Subclasses override
 * the empty onPrepare, onSetup, onLoadContent and onReload hooks. The back key goes to refresh(),
 * which finishes by default.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.facebook.Session;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapCache;

public class GAHActivity extends Activity implements Refreshable {
	/**
	 * One cache per activity instance: onCreate puts a fresh one here, and onDestroy clears it,
	 * only logging any failure.
	 */
	public BitmapCache bitmapCache = new BitmapCache();

	/**
	 * One-shot flag: when true, the next dismissDialog call leaves the loading dialog open and
	 * then resets it to false.
	 */
	protected boolean keepDialog = false;
	boolean created = false;
	boolean started = false;

	private AlertDialog loadingDialog;

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Passes the result to the active Facebook session so a login started from this activity
		// can complete; with no active session the result is ignored.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, arg0, arg1, arg2);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transient_layout);
		bitmapCache = new BitmapCache();
		created = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			bitmapCache.clear();
		} catch (Exception e) {
			Log.e(getClass().getName(), "Cannot clear bitmap cache!", e);
		}
	}

	protected void onLoadContent() {

	}

	protected void onPrepare() {

	}

	protected void onSetup() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent to refresh(), so each subclass decides what back does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			refresh();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void onReload() {
	}

	@Override
	protected void onResume() {
		super.onResume();

		String loading = ((GuideAtHandApplication) getApplication()).getService(LanguageManager.class).getText("loading");
		// Uses the literal "Loading" when the text is missing or empty, giving the message
		// "Loading ...".
		if (loading == null || "".equals(loading))
			loading = "Loading";
		loadingDialog = new AlertDialog.Builder(this).setMessage(loading + " ...").show();

		Handler handler = new Handler();
		// The startup work is posted rather than run here, so onResume returns first and the
		// dialog can be drawn.
		handler.postDelayed(new GahStartupRunnable(this), 100L);
	}

	public final void dismissDialog() {
		try {
			if (!keepDialog)
				loadingDialog.dismiss();
			keepDialog = false;
		} catch (Exception e) {
			Log.e("GAHActivity", "Cannot dismiss dialog!", e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		started = true;
	}

	@Override
	public void refresh() {
		finish();
	}
}
