/*
 * Dialog button handler that only cancels its dialog. It changes nothing on the CreatePoiActivity
 * it holds, so choosing this button leaves the moment as it was.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final CreatePoiActivity activity;

    DismissDialogListener(CreatePoiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
