package hu.miraria.guideathand_nyitottbalaton.navigation;

import android.content.DialogInterface;

import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;

/**
 * Shows the track finish dialog only when the activity is a GAHMapActivity; otherwise the click
 * does nothing.
 */
final class OpenMapDialogListener implements DialogInterface.OnClickListener {
    final TourNavigator owner;
    OpenMapDialogListener(TourNavigator o) { owner =o; }
    @Override public final void onClick(DialogInterface dialog, int which) {
        if (owner.activity instanceof GAHMapActivity)
            ((GAHMapActivity) owner.activity).showFinishDialog();
    }
}
