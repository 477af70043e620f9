package hu.miraria.guideathand_nyitottbalaton;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiDatabase;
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
        final PoiDatabase db = GuideAtHandApplication.getInstance().getService(PoiDatabase.class);
        db.deleteAlarm((POI)item.poi);
        item.activity.refreshList();
    }
}
