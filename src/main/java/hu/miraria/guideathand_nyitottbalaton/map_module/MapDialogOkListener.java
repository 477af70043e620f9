/*
 * Dialog button handler that ignores which button was pressed and has the activity show its finish
 * dialog.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.content.DialogInterface;

final class MapDialogOkListener implements DialogInterface.OnClickListener {
	final GAHMapActivity activity;
	
	MapDialogOkListener(GAHMapActivity activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("synthetic-access")
	public void onClick(DialogInterface dialog, int which) {
		activity.showFinishDialog();
	}
}
