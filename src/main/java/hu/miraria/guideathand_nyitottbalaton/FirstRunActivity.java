/*
 * First-run screen where the user picks maps and sets online or offline map mode before
 * continuing. On content load it builds the layout, fills the map list through MapManager, and
 * reads the map_offline flag to choose the switch icon. It registers itself as MapManager's
 * listener: an onHide callback rebuilds the map list, while position, zoom and show callbacks do
 * nothing. refresh also calls the application's free().
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapEventListener;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapManager;

public class FirstRunActivity extends GAHActivity implements MapEventListener {

	/**
	 * Mirrors the stored map_offline flag; true shows the off icon.
	 */
	boolean mapOffline;

	@Override
	protected final void onLoadContent() {
		// The layout is set here on content load rather than in onSetup, so the whole view is
		// built at this point.
		setContentView(R.layout.first_run);
		GuideAtHandApplication app = ((GuideAtHandApplication)getApplication());
		LanguageManager langMgr = app.getService(LanguageManager.class);
		((TextView)findViewById(R.first_run.desc)).setText(langMgr.getText("MapListFirstRunDesc"));
		((TextView)findViewById(R.first_run.start_main_button)).setText(langMgr.getText("NextFromMapList"));
		setupMapPanel();
		PersistentStore store = app.getService(PersistentStore.class);
		// Online by default on the first run; a resume keeps what the user chose since
		if(!store.hasKey("map_offline")) store.put("map_offline", new Boolean(false));
		// The put above ensures the key exists; a stored null is still treated as offline.
		Boolean offline = (Boolean) store.get("map_offline");
		if(offline == null) mapOffline = true;
		else mapOffline = offline;
		
		ImageView mapSwitchButton = (ImageView)findViewById(R.explore_activity.map_switch_button);
		if(mapOffline) {
			mapSwitchButton.setImageResource(R.drawable.off);
		} else {
			mapSwitchButton.setImageResource(R.drawable.on);
		}
		
		((TextView)findViewById(R.maps_activity.on_off_map)).setText(langMgr.getText("Map_OnlineOffline"));
		// The toggle listener is given the same store the flag was read from.
		findViewById(R.explore_activity.map_switch_button).setOnClickListener(new MapSwitchToggleListener(this, store));
	}

	private void setupMapPanel() {
		GuideAtHandApplication app = ((GuideAtHandApplication)getApplication());
		MapManager mapMgr = app.getService(MapManager.class);
		LinearLayout container = (LinearLayout)findViewById(R.maps_panel.container);
		// This activity is registered as the listener, so MapManager's onHide calls land in onHide
		// below, which rebuilds this panel.
		mapMgr.setListener(this);
		// The list is drawn into the container using the bitmapCache inherited from GAHActivity.
		mapMgr.showMapList(this, container, bitmapCache, new MapSwitchOffListener(this, app));
		
		findViewById(R.first_run.start_main).setOnClickListener(new FirstRunContinueListener(this, mapMgr));
		
	}

	/**
	 * Position and zoom changes need no action on this screen.
	 */
	@Override
	public final void onPositionChanged(double latitude, double longitude) {}

	@Override
	public final void onZoomChanged(int newZoom) {}

	@Override
	public final void onHide() {
		((LinearLayout)findViewById(R.maps_panel.container)).removeAllViews();
		setupMapPanel();
	}

	@Override
	public final void onShow() {}
	
	@Override
	public final void refresh() {
		super.refresh();
		GuideAtHandApplication app = ((GuideAtHandApplication)getApplication());
		app.free();
	}
	
}
