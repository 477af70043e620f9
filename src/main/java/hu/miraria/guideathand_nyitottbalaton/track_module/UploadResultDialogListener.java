/*
 * Finishes the upload activity when OK is pressed on the dialog shown for a server reply that is
 * neither a success nor an invalid user id error.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.content.DialogInterface;

final class UploadResultDialogListener implements DialogInterface.OnClickListener {
	final UploadResultTask uploadTask;

	UploadResultDialogListener(final UploadResultTask uploadTask) {
		this.uploadTask = uploadTask;
		}

	@Override
	public final void onClick(DialogInterface dialog, int which) {			
		this.uploadTask.uploadTask.activity.finish();
	}

}
