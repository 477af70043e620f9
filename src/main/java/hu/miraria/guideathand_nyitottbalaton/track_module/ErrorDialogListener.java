/*
 * Handles the OK button of the dialog shown after a failed upload by finishing the upload
 * activity, which it reaches through the error task and its upload task.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.content.DialogInterface;

final class ErrorDialogListener implements DialogInterface.OnClickListener {
	final UploadErrorTask errorTask;

	ErrorDialogListener(final UploadErrorTask errorTask) {
		this.errorTask = errorTask;
		}

	@Override
	public final void onClick(DialogInterface dialog, int which) {			
		this.errorTask.uploadTask.activity.finish();
	}

}
