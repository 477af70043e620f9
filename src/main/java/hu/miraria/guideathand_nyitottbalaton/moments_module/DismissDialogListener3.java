/*
 * Dialog button handler whose only effect is cancelling the dialog. Nothing on the held
 * CreatePoiActivity is read or changed when it runs.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.content.DialogInterface;

final class DismissDialogListener3 implements DialogInterface.OnClickListener {
    final CreatePoiActivity activity;

    DismissDialogListener3(CreatePoiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
