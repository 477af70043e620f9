/*
 * Save button handler that hands the click to the activity's confirmSave and keeps no state
 * besides the activity.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
    final CreatePoiActivity activity;

    SaveClickListener(CreatePoiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.confirmSave();
    }
}
