/*
 * Settings screen for choosing kilometres or miles, shown as two checkboxes with tappable labels.
 * onPrepare reads the saved distance_unit from the persistent store, checks the matching box, and
 * then attaches listeners to the boxes and the labels, each listener receiving the store.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.widget.CheckBox;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;

public class DistanceUnitActivity extends GAHActivity {

	@Override
	protected final void onSetup() {
		setContentView(R.layout.distance_unit);
	}

	@Override
	protected final void onPrepare() {
		GuideAtHandApplication app = ((GuideAtHandApplication)this.getApplication());
		PersistentStore store = app.getService(PersistentStore.class);
		// With no saved value the unit defaults to km. Any saved value other than "km", such as
		// "mile", checks the mile box.
		String distanceUnit = store.hasKey("distance_unit") ? (String)store.get("distance_unit") : "km";
		// The boxes are checked here, before any listener is attached below, so restoring the
		// saved unit fires none of the change listeners.
		if("km".equals(distanceUnit)) {
			((CheckBox)findViewById(R.distance_unit.km)).setChecked(true);
			((CheckBox)findViewById(R.distance_unit.mile)).setChecked(false);
		} else {
			((CheckBox)findViewById(R.distance_unit.km)).setChecked(false);
			((CheckBox)findViewById(R.distance_unit.mile)).setChecked(true);
		}
		
		((CheckBox)findViewById(R.distance_unit.km)).setOnCheckedChangeListener(new KmCheckedChangeListener(this, store));
		((CheckBox)findViewById(R.distance_unit.mile)).setOnCheckedChangeListener(new MileCheckedChangeListener(this, store));
		// Tapping a label's text also selects its unit, through that label's own click listener.
		findViewById(R.distance_unit.km_text).setOnClickListener(new KmClickListener(this, store));
		findViewById(R.distance_unit.mile_text).setOnClickListener(new MileClickListener(this, store));

		LanguageManager langMgr =  app.getService(LanguageManager.class);
		HeaderButtons.showBackButton(this);
		((TextView)findViewById(R.distance_unit.km_text)).setText(langMgr.getText("KilometersMeters"));
		((TextView)findViewById(R.distance_unit.mile_text)).setText(langMgr.getText("MilesFeet"));
	}

}
