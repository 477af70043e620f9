/*
 * Dialog button handler that simply cancels the dialog it belongs to. The CreatePoiActivity
 * reference is kept but never used, so the moment stays untouched.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.content.DialogInterface;

final class DismissDialogListener4 implements DialogInterface.OnClickListener {
    final CreatePoiActivity activity;

    DismissDialogListener4(CreatePoiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
