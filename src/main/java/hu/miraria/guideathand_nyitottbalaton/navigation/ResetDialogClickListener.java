/*
 * Dialog click handler that ignores which button was pressed: it removes the saved tour and last
 * wait position entries from app storage, sets the navigator ready, then resumes the tour.
 */
package hu.miraria.guideathand_nyitottbalaton.navigation;

import android.content.DialogInterface;

final class ResetDialogClickListener implements DialogInterface.OnClickListener {
    final TourNavigator owner;
    ResetDialogClickListener(TourNavigator o) { owner =o; }
    @Override public final void onClick(DialogInterface dialog, int which) {
        owner.appService.remove( owner.savedTourKey);
        owner.appService.remove( owner.lastWaitPosKey);
        owner.ready = true;
        owner.resumeTour();
    }
}
