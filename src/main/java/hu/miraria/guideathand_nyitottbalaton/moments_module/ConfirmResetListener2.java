package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.content.DialogInterface;

/**
 * Confirm handler that discards the moment (deletes its row and files, then finishes) before
 * dismissing the dialog.
 */
final class ConfirmResetListener2 implements DialogInterface.OnClickListener {
    final CreatePoiActivity activity;

    ConfirmResetListener2(CreatePoiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.discardMoment();
        dialog.cancel();
    }
}
