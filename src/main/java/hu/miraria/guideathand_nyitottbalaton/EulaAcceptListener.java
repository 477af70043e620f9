/*
 * Handles the EULA continue button by starting the update download with the current language and a
 * first_run event as parameters, with MainActivity as the screen to open afterwards. If the
 * download cannot be launched, an alert appears whose button ends the whole process through
 * ExitDialogListener.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.AlertDialog;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadActivity;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * ClickListener for Eula Continue button, go to main if updates downloaded
 */
final class EulaAcceptListener implements View.OnClickListener {
	
	/** {@link EulaActivity activity} to use */
	final EulaActivity activity;

	/** last selected language, to pass as a parameter */
	private final LanguageManager languageService;

	/**
	 * Constructor with {@link EulaActivity activity} and services
	 * @param activity {@link EulaActivity activity} to use
	 * @param languageService for the current language
	 */
	EulaAcceptListener(final EulaActivity activity, final LanguageManager languageService) {
		this.activity = activity;
		this.languageService = languageService;
	}

	@Override
	public final void onClick(final View view) {
		//start download Activity and launch main activity if success
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("lang", this.languageService.getCurrentLanguage());
		params.put("event", "first_run");
		
		// Set before the launch so that DownloadActivity's static activeInstance refers to this
		// activity while launchWithUpdates runs.
		DownloadActivity.activeInstance = this.activity;
		final boolean downloadExecuted = DownloadActivity.launchWithUpdates
		(this.activity, MainActivity.class, params, null, false, 1, true);

		// A false result means nothing was started, so the only choice offered is leaving the app.
		if (!downloadExecuted) {
			new AlertDialog.Builder(this.activity)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setMessage("Nem lehet tartalmat let\ufffdlteni!")
	        .setPositiveButton("OK", new ExitDialogListener(this))
	        .show();
		}
	}
}
