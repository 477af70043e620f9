/*
 * Negative-button handler for the delete-picture dialog that PictureItemClickListener builds; it
 * only cancels the dialog and leaves the pictures alone.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.content.DialogInterface;

final class DeletePictureCancelListener implements DialogInterface.OnClickListener
{
	final PictureItemClickListener parent;

	DeletePictureCancelListener(PictureItemClickListener parent)
	{ super(); this.parent = parent; }

	public void onClick(DialogInterface dialog, int which) 
	{
		dialog.cancel();
	}
}
