/*
 * Finishes the upload activity when OK is pressed on the dialog raised for a server reply that
 * starts with the invalid user id error.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.content.DialogInterface;

final class InvalidUidDialogListener implements DialogInterface.OnClickListener {
	final UploadResultTask uploadTask;

	InvalidUidDialogListener(final UploadResultTask uploadTask) {
		this.uploadTask = uploadTask;
		}

	@Override
	public final void onClick(DialogInterface dialog, int which) {			
		this.uploadTask.uploadTask.activity.finish();
	}

}
