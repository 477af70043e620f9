/*
 * Runs on the UI thread after a failed upload. It dismisses the progress dialog, then shows a
 * translated title with an OK button whose listener finishes the upload activity.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

final class UploadErrorTask implements Runnable {
	final TrackUploadTask uploadTask;
	private final ProgressDialog progressDialog;
	private final LanguageManager translator;

	UploadErrorTask(final TrackUploadTask task,
			final ProgressDialog progressDialog, final LanguageManager translator) {
		this.uploadTask = task;
		this.progressDialog = progressDialog;
		this.translator = translator;
	}

	@Override
	public final void run() {
		// Dismissing first keeps the progress dialog from staying under the alert.
		this.progressDialog.dismiss();
		new AlertDialog.Builder(this.uploadTask.activity)
        	.setTitle(this.translator.getText("UploadNotCompletedTitle"))
     		.setPositiveButton("OK", new ErrorDialogListener(this))
     		.show();
	}

}
