package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.content.DialogInterface;

/**
 * Closes the activity, going back to the caller when returnOnClose is set.
 */
final class ConfirmStopListener implements DialogInterface.OnClickListener {
    final CreatePoiActivity activity;

    ConfirmStopListener(CreatePoiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.activity.returnOnClose) {
            this.activity.closeAndReturn();
        } else {
            this.activity.close();
        }
        dialog.cancel();
    }
}
