/*
 * Lists maps and offers an online/offline map switch. refreshMap registers this activity as the
 * MapManager listener and fills the container with the map list. When the manager reports onHide
 * the list is cleared and rebuilt; the other map events are ignored.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapEventListener;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapManager;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;

public class MapsActivity extends GAHActivity implements MapEventListener {
	/**
	 * Read from "map_offline" in onSetup; defaults to true when nothing is stored.
	 */
	boolean offline;
	
	private void refreshMap() {
		GuideAtHandApplication application = (GuideAtHandApplication) getApplication();
		MapManager mapManager = application.getService(MapManager.class);
		
		LinearLayout container = (LinearLayout) findViewById(R.maps_panel.container);
		mapManager.setListener(this);
		mapManager.showMapList(this, container, bitmapCache, null);
	}	

	@Override
	public final void onPositionChanged(double latitude, double longitude) {
	}

	@Override
	public final void onZoomChanged(int level) {
	}

	@Override
	public final void onShow() {
	}

	@Override
	public final void onHide() {
		((LinearLayout) findViewById(R.maps_panel.container)).removeAllViews();
		refreshMap();		
	}

	@Override
	protected final void onSetup() {
		setContentView(R.layout.maps_activity);
		
		GuideAtHandApplication application = (GuideAtHandApplication) getApplication();
		LanguageManager languageManager = application.getService(LanguageManager.class);

		HeaderButtons.showBackButton((Activity) this);

		// refreshMap looks up the container, so it must run after the maps_activity layout is set
		// above.
		refreshMap();
		PersistentStore ps = application.getService(PersistentStore.class);
		Boolean storedOffline = (Boolean) ps.get("map_offline");
		if (storedOffline == null)
			offline = true;
		else
			offline = storedOffline;
		
		ImageView mapSwitchButton = ((ImageView) findViewById(R.explore_activity.map_switch_button));
		// The switch image shows the stored mode: "off" when offline, "on" when online.
		if (offline)
			mapSwitchButton.setImageResource(R.drawable.off);
		else
			mapSwitchButton.setImageResource(R.drawable.on);

		((TextView) findViewById(R.maps_activity.on_off_map)).setText(languageManager.getText("Map_OnlineOffline"));

		findViewById(R.explore_activity.map_switch_button).setOnClickListener(new OfflineMapToggleListener(this, ps));
	}
}
