/*
 * Lists one parent category: its sub-category rows followed by its POIs, optionally narrowed by a
 * typed search text. onSetup reads the intent extras, sets filterMode, filters the category list,
 * computes the current location's map tile and then calls refreshList. refreshList rebuilds every
 * row from categories, PoiManager and searchText each time it runs. FilterKeyListener changes
 * searchText and calls refreshList again, so categories, tileX and tileY must be set by onSetup
 * before any refresh. The two header buttons get event-specific listeners for parent category 5
 * and distance/category listeners otherwise.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.PoiCategory;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.utils.ListItem;
import hu.miraria.guideathand_nyitottbalaton.utils.TrackListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class POICategoryListActivity extends GAHActivity {
	

	/**
	 * Holds the categories left after the "events" extra filter in onSetup; refreshList shows only
	 * those whose parent id equals parentCategoryId.
	 */
	private List<PoiCategory> categories;
	/**
	 * Replaced on every refreshList run before the rows are built.
	 */
	private List<ExtraPOI> pois;
	/**
	 * tileX and tileY are the zoom-18 tile of the location at setup time, passed to every
	 * PoiListItem. They are not updated on later refreshes.
	 */
	private long tileX;
	private long tileY;
	List<ListItem> listItems;
	Map<ExtraPOI, Double> poiDistances = new HashMap<ExtraPOI, Double>();
	private int parentCategoryId = 0;
	/**
	 * Set to 1 after normal setup or 2 when the "unfiltered" extra is present. It is passed to
	 * getPoisForCategory, and the value 2 also suppresses category rows.
	 */
	private int filterMode;
	/**
	 * Only read for parent category 5: true keeps the POIs PoiManager.isEvent accepts, false keeps
	 * the rest.
	 */
	private boolean favouriteEvents = false;
	
	
	
	
	/**
	 * Search text in ASCII lowercase, written by FilterKeyListener; the empty string means no text
	 * filter.
	 */
	String searchText = "";

	
	/**
	 * Builds category rows first and POI rows after them, then sets a fresh adapter, so each call
	 * fully replaces what the list shows.
	 */
	final void refreshList(){
		PersistentStore persistent = GuideAtHandApplication.getInstance().getService(PersistentStore.class);
		
		
		
		PoiManager poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
		listItems = new ArrayList<ListItem>();
		// Category rows appear only when there is no search text and the mode is not 2; in those
		// cases setCategoryFilter gets false, otherwise true.
		if("".equals(searchText) && filterMode!=2){
			poiManager.setCategoryFilter(parentCategoryId, false);
			for (PoiCategory poiCategory : categories) {
				if(poiCategory.getParentId() == parentCategoryId){
					PoiCategoryItem listItem = new PoiCategoryItem(this, poiCategory);
					listItems.add(listItem);
				}
			}
		}else{
			poiManager.setCategoryFilter(parentCategoryId, true);
		}
		EditText filter = (EditText)findViewById(R.poilist.filter);
		// Each refresh attaches a new FilterKeyListener, replacing the previous one.
		filter.setOnKeyListener(new FilterKeyListener(this));


		PoiCategory category = poiManager.getCategory(parentCategoryId);
		// A disabled category with no search text lists exactly its child ids, fetched one by one
		// in child-id order, which bypasses getPoisForCategory and the name sort.
		if(category != null && category.isDisabled() && (searchText == null || "".equals(searchText))){
			 
			pois = new ArrayList<ExtraPOI>();
			for (Integer poiId : ((PoiCategory)category).getChildIds())
				pois.add(poiManager.getExtraPoiById(poiId));
		}else{
			pois = poiManager.getPoisForCategory(filterMode);
			// Sorts only when the setting is exactly the string "1"; otherwise the order from
			// getPoisForCategory is kept.
			if("1".equals(GuideAtHandApplication.getInstance().getSettings().stringSettings.get("sortServicesByName"))){
				Collections.sort(pois, new PoiNameComparator(this));
			}
		}
		// For parent 5 the list is split by PoiManager.isEvent, and favouriteEvents picks which
		// part stays.
		if(parentCategoryId == 5){
			List<ExtraPOI> eventPois = new ArrayList<ExtraPOI>();
			if(favouriteEvents){
				for (ExtraPOI poi : pois){
					if(PoiManager.isEvent(poi)){
						eventPois.add(poi);
					}
				}
			}else{
				for (ExtraPOI poi : pois){
					if(!PoiManager.isEvent(poi)){
						eventPois.add(poi);
					}
				}
			}
			pois = eventPois;
		}

		
		// The switch is enabled only when a parent category exists and is visible, so parent 0
		// with no category gives false.
		boolean switchEnabled = category != null && category.isVisible();
		if("".equals(searchText)){
			for (ExtraPOI poi : pois) {
				// Hidden status 0 and 1 are listed; 2 and above are never shown.
				if(poi.getHiddenStatus()<2){
					 
					PoiListItem item =  new PoiListItem(this,poi, poiManager, tileX, tileY, (String)persistent.get("distance_unit"), switchEnabled);
					listItems.add(item);
				}
			}
		}else{
			String filterText = searchText;
			for (ExtraPOI poi : pois) {
				// Matches anywhere in the filter title by exact indexOf, so the search "tle"
				// matches the filter title "castle".
				if(poi.getHiddenStatus()<2 && 
					poi.getFilterTitle().indexOf(filterText)>=0
				){
					PoiListItem item =  new PoiListItem(this,poi, poiManager, tileX, tileY, (String)persistent.get("distance_unit"), switchEnabled);
					listItems.add(item);
				}
			}
		}
		
		ListView listView = (ListView) findViewById(R.poi_category_list.category_list);
		listView.setAdapter(new TrackListAdapter(listItems));
		

		
	}
	
	@Override
	protected final void onSetup(){
		// The base setup runs before this screen's layout is set.
		super.onSetup();
		
		setContentView(R.layout.poi_category_list);
		GuideAtHandApplication app = ((GuideAtHandApplication)this.getApplication());
		LanguageManager languageManager = app.getService(LanguageManager.class);
				
		LocationProvider locationProvider = (LocationProvider)app.getService(LocationProvider.class);
		
		
		
		

		
		HeaderButtons.showBackButton(this);
		

		
		Intent intent = getIntent(); 
		
		PoiManager poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
		// POI data is loaded before getCategory and getCategories are queried below.
		poiManager.loadExtraPois();
		poiManager.loadPoiFiles();
		// filterMode passes through 0 and then 1, and possibly 2, before getPoisForCategory reads
		// it.
		filterMode = 0;
		parentCategoryId = intent.getIntExtra("parent_category", 0);
		favouriteEvents = intent.getBooleanExtra("favourite_events", false);
		
		PoiCategory category = poiManager.getCategory(parentCategoryId);
		// With a known parent category the title panel is shown and the switch panel is hidden;
		// without one the switch panel is shown. For category 5 the panel is shown again further
		// down.
		if(category != null){
			findViewById(R.poi_category_list.category_title_panel).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.poi_category_list.category_title)).setText(category.getName());
			findViewById(R.poi_category_list.panel).setVisibility(View.GONE);
		}else{
			findViewById(R.poi_category_list.panel).setVisibility(View.VISIBLE);
		}
		

		((ImageView) findViewById(R.poi_category_list.switch_image)).setImageResource(R.drawable.bal);
		findViewById(R.poi_category_list.order_category).setOnClickListener(new CategoryToPoiListClickListener(this));
		
		findViewById(R.poilist.filter).setVisibility(View.VISIBLE);
		
		
		
		((TextView)findViewById(R.poilist.filter)).setHint(languageManager.getText("SearchView"));
		// The normal case filters on the parent category; the "unfiltered" branch below overrides
		// it with category 0.
		poiManager.setCategoryFilter(parentCategoryId, false);
		filterMode = 1;

		if (intent.hasExtra("unfiltered")){
			filterMode = 2;		
			poiManager.setCategoryFilter(0, false);
			findViewById(R.poilist.filter).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.poilist.filter)).setHint(languageManager.getText("SearchView"));
			
			
			((ImageView) findViewById(R.poi_category_list.switch_image)).setImageResource(R.drawable.jobb);
		}

		
		categories = poiManager.getCategories();
		// 1 keeps the categories with sub-categories, 0 the ones without
		int eventsFilter = getIntent().getIntExtra("events", 0);
		// A negative "events" value keeps all categories, while the default 0 keeps only
		// categories without sub-categories.
		if(eventsFilter >= 0){
			List<PoiCategory> filteredCategories = new ArrayList<PoiCategory>();
			if(eventsFilter == 1){
				for (PoiCategory poiCategory : categories)
					if(poiManager.hasSubCategory(poiCategory.getId()))
						filteredCategories.add(poiCategory);
			}
			if(eventsFilter == 0){
				for (PoiCategory poiCategory : categories){
					if(! poiManager.hasSubCategory(poiCategory.getId()))
						filteredCategories.add(poiCategory);
				}
			}
			categories = filteredCategories;
		}
		

		
		pois = poiManager.getPoisForCategory(filterMode);
		Location location = locationProvider.getLocation();
		
		// tile coordinates of the current location at zoom level 18
		tileX = MercatorMath.lonToTileX(location.getLongitude(), 18);
		tileY = MercatorMath.latToTileY(location.getLatitude(), 18);

		poiDistances = new HashMap<ExtraPOI, Double>();
		// This first refresh depends on categories, tileX and tileY, which are all set above it.
		refreshList();
		ListView list = (ListView) findViewById(R.poi_category_list.category_list);
		list.setOnItemClickListener(new POICategoryItemClickListener(this,poiManager));
		
		
		
		// Any parent other than 5, including none, gets the distance and category switches;
		// category 5 gets the nearby and more-events buttons instead.
		if( category == null || category.getId()!=5){
			findViewById(R.poi_category_list.order_distance).setOnClickListener(new UnfilteredClickListener(this));
			findViewById(R.poi_category_list.order_category).setOnClickListener(new SwitchEnabledClickListener(this));
			((TextView)findViewById(R.poi_category_list.order_category)).setText(languageManager.getText("CategoryMainSwitchCategory"));
			((TextView)findViewById(R.poi_category_list.order_distance)).setText(languageManager.getText("CategoryMainSwitchDistance"));
		}else{
			findViewById(R.poi_category_list.panel).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.poi_category_list.order_category)).setText(languageManager.getText("EventsMorePoi"));
			((TextView)findViewById(R.poi_category_list.order_distance)).setText(languageManager.getText("NearbyEvents"));
			findViewById(R.poi_category_list.order_distance).setOnClickListener(new FavouriteEventsClickListener(this));
			findViewById(R.poi_category_list.order_category).setOnClickListener(new AllEventsClickListener(this));
		}
		
		// The file name comes from the current language, so a language "en" gives
		// poiprovider_en.png, resolved through MapAssets. The provider panel is hidden when no
		// such file exists.
		String poiProviderImage = "poiprovider_" + languageManager.getCurrentLanguage() + ".png";
		poiProviderImage = MapAssets.resolveScreenPath(poiProviderImage);
		if(new File(poiProviderImage).exists()){
			((TextView)findViewById(R.poilist.poi_provider_label)).setText(languageManager.getText("PoiProvider"));
			findViewById(R.poilist.poi_provider).setVisibility(View.VISIBLE);
			Bitmap bitmap = BitmapFactory.decodeFile(poiProviderImage);
			((ImageView)findViewById(R.poilist.poi_provider_image)).setImageBitmap(bitmap);
		}else{
			findViewById(R.poilist.poi_provider).setVisibility(View.GONE);
		}
	}

}
