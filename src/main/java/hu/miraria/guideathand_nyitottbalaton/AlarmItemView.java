/*
 * Builds one row of the alarms list for a single POI. getRowView inflates a new row or reuses an
 * old one, fills in the title and wires the delete and open listeners back to this item. Those
 * listeners read the item through its package-visible poi and activity fields.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;
import hu.miraria.guideathand_nyitottbalaton.utils.ListItem;

/**
 * The view class for list items on the {@link AlarmsActivity}.
 */
final class AlarmItemView implements ListItem {

    POI poi;
    final AlarmsActivity activity;

    public AlarmItemView(final AlarmsActivity activity, POI poi) {
        this.activity = activity;
        this.poi = poi;
    }
    
    @Override
    public final View getRowView(final View convertView) {
        View row;
        // A null convertView means no recycled row is available, so a fresh alarm_item layout is
        // inflated without a parent; otherwise the old row is rebound.
        if(convertView == null) {
            final LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(R.layout.alarm_item, null);
        } else {
            row = convertView;
        }
        
        final TextView titleText = (TextView)row.findViewById(R.alarm_item.title);
        titleText.setText(poi.getTitle());
        
        final View deleteButton = row.findViewById(R.alarm_item.delete_button);
        // Both listeners are replaced on every call, so a recycled row always acts on this item's
        // POI rather than on the one it showed before.
        deleteButton.setOnClickListener(new DeleteAlarmListener(this));
        
        final View titleView = row.findViewById(R.alarm_item.title);
        titleView.setOnClickListener(new OpenAlarmListener(this));
        
        final GuideAtHandApplication application = 
                (GuideAtHandApplication)activity.getApplication();
        final LanguageManager languageService = application.getService(LanguageManager.class);
        
        final TextView deleteTitle = (TextView)row.findViewById(R.alarm_item.delete_title);
        // The delete label is looked up through the application's LanguageManager on each bind, so
        // it uses whatever texts are loaded at that moment.
        deleteTitle.setText(languageService.getText("Delete"));
        
        return row;
    }

    /**
     * Always returns null; the row carries no data object.
     */
    @Override
    public final Object getData() {
        return null;
    }
}
