/*
 * Closes a dialog after finishing any deferred activity setup. initialize runs if initPending is
 * set and initLocation runs if started is set. The map is then resumed and the dialog dismissed.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.app.AlertDialog;
import android.util.Log;

final class DismissDialogTask implements Runnable {
	private final AlertDialog	dialog;
	final GAHMapActivity			activity;

	DismissDialogTask(final GAHMapActivity activity, final AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if (activity.initPending) {
			// Each flag is cleared before its step runs, so running this task again skips that
			// step.
			GAHMapActivity.clearInitPending(activity);
			activity.initialize();
		}
		if (activity.started) {
			GAHMapActivity.clearStarted(activity);
			activity.initLocation();
		}
		activity.resumeMap();
		// A failed dismiss is logged under "GAHActivity" and not rethrown.
		try {
			dialog.dismiss();
		} catch (final Exception e) {
			Log.e("GAHActivity", "Cannot dismiss dialog!", e);
		}
	}
}
