/*
 * Cancels the reminder of the clicked alarm's POI through the application's PoiManager. It then
 * has AlarmsActivity reload its list.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;

/**
 * Deletes an alarm item on click.
 */
final class DeleteAlarmListener implements View.OnClickListener {

    final AlarmItemView item;

    DeleteAlarmListener(final AlarmItemView item) {
        super();
        this.item = item;
    }

    @Override
    public final void onClick(final View v) {
        final PoiManager db = GuideAtHandApplication.getInstance().getService(PoiManager.class);
        db.cancelPoiReminder((POI)item.poi);
        // Reloading after the cancel makes the list rebuild without the removed alarm.
        item.activity.loadAlarms();
    }
}
