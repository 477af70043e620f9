/*
 * Shows events in one of three layouts picked by the "mode" extra. Mode 2 lists the child events
 * of the passed event grouped by category, with a header per group and the header of the "placeId"
 * place preselected; mode 1 lists events by place, with place headers unless "non_grouped" is set;
 * mode 0 starts an EventListLoader on a background thread. Extra POIs are loaded and the current
 * position converted to zoom-18 tile coordinates before any list is built.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.utils.TrackListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EventListActivity extends GAHActivity {

	/**
	 * 0 unless the intent carries "mode"; values other than 0, 1 and 2 build no list.
	 */
	private int mode = 0;	
	/**
	 * Bound to the thread that creates the activity.
	 */
	Handler handler = new Handler();
	/**
	 * Tile coordinates of the current location at zoom 18, with the distance unit read from the
	 * store, all set in onSetup.
	 */
	long tileX;
	long tileY;
	String distanceUnit;
	
	/**
	 * Cleared by a "non_grouped" extra; only mode 1 uses it, to drop place headers and show the
	 * chooser.
	 */
	private boolean grouped = true;
	
	@Override
	protected final void onSetup() {
		setContentView(R.layout.eventlist);
		HeaderButtons.showBackButton((Activity) this);
		
		Intent intent = getIntent();
		if (intent.hasExtra("mode"))
			mode = intent.getExtras().getInt("mode", 0);
		
		if (intent.hasExtra("non_grouped"))
			grouped = false;
		
		
		GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
		LanguageManager languageManager = app.getService(LanguageManager.class);		
		PoiManager poiManager = app.getService(PoiManager.class);
		
		poiManager.loadExtraPois();
		
		LocationProvider locationProvider = app.getService(LocationProvider.class);
		
		PersistentStore store = app.getService(PersistentStore.class);
        GAHGeoPoint here = new GAHGeoPoint(locationProvider.getLocation());

        tileX = MercatorMath.lonToTileX(here.getLongitude(), 18);
        tileY = MercatorMath.latToTileY(here.getLatitude(), 18);
        
        distanceUnit = (String)store.get("distance_unit");
        
        
        
        // The chooser container is visible only for an ungrouped mode 1 list.
        if (!grouped && mode == 1)
        	findViewById(R.eventlist.choose_container).setVisibility(View.VISIBLE);
        else
        	findViewById(R.eventlist.choose_container).setVisibility(View.GONE);

        if (mode == 2) {
        	ExtraPOI result = (ExtraPOI)getIntent().getExtras().get("poi");

        	int selPoi = getIntent().getIntExtra("placeId", 0);
        	
        	List<PoiGroup> groups = poiManager.groupByCategory(result.getChildEvents());
        	
        	List trackListItems = new ArrayList();
        	
        	// position counts items added so far; selected ends as the list index of the header
        	// for the requested place.
        	int position = 0;
        	int selected = 0;

        	for (PoiGroup group : groups) {
        		// Groups without events are skipped and get no header.
        		if (group.pois.size() == 0)
        			continue;
        		
        		 Object titem = new EventListPlaceHeader(this, group.poi);
        		 trackListItems.add(titem);
        		 
        		 // E.g. with group A of two events followed by B, B's header is at index 3:
        		 // position is 4 after adding it, so selected is 3.
        		 position++;
        		 
        		 // select the header of the requested place
        		 if (group.poi.getId() == selPoi)
        			 selected = position - 1;
        		 
        		 for (ExtraPOI result2 : group.pois) {
        			 titem = new EventListPoiItem(this, result2, 0, null);
        			 trackListItems.add(titem);
        			 position++;
        		 }
        		 
        	}
        	TrackListAdapter adapter = new TrackListAdapter(trackListItems);
        	
        	if (adapter.getCount() == 0) {
        		findViewById(R.eventlist.no_result).setVisibility(View.VISIBLE);        		
        		((TextView)findViewById(R.eventlist.no_result)).setText(languageManager.getText("NoResults"));
        	}
        	else {
        		findViewById(R.eventlist.no_result).setVisibility(View.GONE);
        	}

        	ListView view = (ListView)findViewById(R.eventlist.poi_list);       

        	view.setAdapter(adapter);
        	// Index 0 is already the top of the list, so a selection there needs no call.
        	if (selected > 0)
        		view.setSelection(selected);
        	
        	// Mode 2 hides the panel and lets an adapter-based listener handle item clicks.
        	findViewById(R.event_list.panel).setVisibility(View.GONE);
        	view.setOnItemClickListener(new EventListAdapterClickListener(this, adapter));
        	
        }
        
        if (mode == 1) {
        	List trackListItems = new ArrayList();
        	
        	List<PoiGroup> placeGroups = poiManager.getPoisByLocation();
        	
        	for (PoiGroup group : placeGroups) {
        		if (group.pois.size() == 0)
        			continue;
        		
        		if (grouped) {
	        		Object titem = new EventListPlaceHeader(this, group.poi);
	        		trackListItems.add(titem);        		
        		}
        		
        		for (ExtraPOI result : group.pois) {
        			int childEvents = result.getChildEvents().size();
        			// Events with child events become group items and others plain items, both
        			// tagged with the place id of their group.
        			if (childEvents > 0) {
		        		 Object titem = new EventListGroupItem(this, result, group.poi.getId(), null);	        		 
		        		 trackListItems.add(titem);

        			} else {
		        		 Object titem = new EventListPoiItem(this, result, group.poi.getId(), null);	        		 
		        		 trackListItems.add(titem);
        			}
	
        		}

        	}
        	TrackListAdapter adapter = new TrackListAdapter(trackListItems);
        	
        	// With no items the localized "NoResults" text is shown.
        	if (adapter.getCount() == 0) {
        		findViewById(R.eventlist.no_result).setVisibility(View.VISIBLE);        		
        		((TextView)findViewById(R.eventlist.no_result)).setText(languageManager.getText("NoResults"));
        	}
        	else {
        		findViewById(R.eventlist.no_result).setVisibility(View.GONE);
        	}

        	ListView view = (ListView)findViewById(R.eventlist.poi_list);       

        	view.setAdapter(adapter);
        	((ImageView)findViewById(R.event_list.switch_image)).setImageResource(R.drawable.bal);
        	TextView tv = (TextView)findViewById(R.event_list.order_time);
        	tv.setOnClickListener(new EventListOrderTimeListener(this));
    		tv.setText(languageManager.getText("EventsMainTime"));
        	tv = (TextView)findViewById(R.event_list.order_distance);
        	tv.setText(languageManager.getText("EventsMainPlace"));
        	// This listener gets the raw item list, while mode 2's gets the adapter.
        	view.setOnItemClickListener(new EventListItemClickListener(this, trackListItems));	

        }
        
        if (mode == 0) {          	
        	// Mode 0 builds nothing here; it sets keepDialog and leaves the work to an
        	// EventListLoader on a new thread.
        	keepDialog = true;
        	Thread thread = new Thread(new EventListLoader(this, poiManager, languageManager));
        	thread.start();

        } 
        
	}
}
