/*
 * Lists the POIs that have reminders set. On content load it reloads persisted state, reminders
 * and extra POIs, and wraps each reminder POI in an AlarmItemView. It then shows these in the
 * list, or shows a localized empty message in its place when there are none.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.utils.TrackListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlarmsActivity extends GAHActivity {

	@Override
	protected final void onSetup() {
		setContentView(R.layout.alarms);
		HeaderButtons.showBackButton(this);
	}

	@Override
	protected final void onLoadContent() {
		loadAlarms();
	}

	final void loadAlarms() {
		PoiManager poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class); 
		List alarmList = new ArrayList();
		PersistentStore persistentStore = GuideAtHandApplication.getInstance().getService(PersistentStore.class);
		// These three loads all run before getReminderPois is read, so the list is built from
		// freshly loaded data on every content load.
		persistentStore.loadState();
		poiManager.loadReminders();
		poiManager.loadExtraPois();
		for(POI poi : poiManager.getReminderPois()) {
			alarmList.add(new AlarmItemView(this, poi));
		}
		// Exactly one of the list and the empty-text view is visible at a time. GONE removes the
		// hidden one from the layout entirely.
		if(alarmList.size() > 0) {
			((ListView)findViewById(R.alarms.alarm_list)).setAdapter(new TrackListAdapter(alarmList));
			findViewById(R.alarms.alarm_list).setVisibility(View.VISIBLE);
			findViewById(R.alarms.empty).setVisibility(View.GONE);
		} else {
			findViewById(R.alarms.alarm_list).setVisibility(View.GONE);
			findViewById(R.alarms.empty).setVisibility(View.VISIBLE);
			LanguageManager langMgr =  ((GuideAtHandApplication)getApplication()).getService(LanguageManager.class);
			((TextView)findViewById(R.alarms.empty)).setText(langMgr.getText("NoLocalNotifications"));
		}
	}

}
