package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.content.DialogInterface;

/**
 * Discards the moment: deletes its row and files, then finishes, going back to the screen that
 * opened it.
 */
final class ConfirmStopListener implements DialogInterface.OnClickListener {
    final CreatePoiActivity activity;

    ConfirmStopListener(CreatePoiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.discardMoment();
        dialog.cancel();
    }
}
