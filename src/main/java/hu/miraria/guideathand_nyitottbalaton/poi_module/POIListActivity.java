/*
 * Shows a flat, searchable list of POIs through PoiListAdapter. onSetup reads the intent extras to
 * choose categoryFilterMode and set up the header. onLoadContent then loads the POIs for that
 * mode, builds the adapter from the current location and distance unit, applies searchText, and
 * wires the list, the category button and the search field. onReload simply closes the screen.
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
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapCache;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;

import java.io.File;
import java.util.List;

public class POIListActivity extends GAHActivity {
	
	/**
	 * Passed to the adapter in onLoadContent; it is empty unless set before loading.
	 */
	String searchText = "";

	/**
	 * 0 by default, 1 with "category_id", 2 with "unfiltered". "unfiltered" is checked second, so
	 * it wins when both extras are present.
	 */
	private int categoryFilterMode;
	
	@Override
	protected final void onSetup() {
		setContentView(R.layout.poilist);

		GuideAtHandApplication application = (GuideAtHandApplication)getApplication();
		
		HeaderButtons.showBackButton(this);
		PoiManager poiManager = application.getService(PoiManager.class);
		LanguageManager languageManager = application.getService(LanguageManager.class); 

		
		Intent intent = this.getIntent();
		categoryFilterMode = 0;
		if(intent.hasExtra("category_id")){
			// The category filter is set in PoiManager here, before getPoisForCategory reads the
			// mode in onLoadContent.
			poiManager.setCategoryFilter(intent.getExtras().getInt("category_id"), false);
			categoryFilterMode = 1;
			findViewById(R.poilist.categories).setVisibility(View.GONE);
			// LayoutParams width is in pixels, so the search field becomes 300 px wide once the
			// categories button is gone.
			findViewById(R.poilist.filter).getLayoutParams().width = 300;
		}
		if(intent.hasExtra("unfiltered")){
			categoryFilterMode = 2;
			findViewById(R.poilist.categories).setVisibility(View.GONE);
			findViewById(R.poilist.filter).getLayoutParams().width = 300;
		}
		
		// With "switch_enabled" the switch panel shows the jobb image, and its category button
		// opens the category list.
		if(intent.hasExtra("switch_enabled")){
			findViewById(R.poi_category_list.panel).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.poi_category_list.switch_image)).setImageResource(R.drawable.jobb);
			findViewById(R.poi_category_list.order_category).setOnClickListener(new OpenCategoryListClickListener(this));
		}else{
			findViewById(R.poi_category_list.panel).setVisibility(View.GONE);
		}
		
		((TextView)findViewById(R.poilist.filter)).setHint(languageManager.getText("SearchView"));
	}
	
	@Override
	public final void onReload() {
		// A reload closes this screen instead of rebuilding it.
		finish();
		
	}
	
	@Override
	protected final void onLoadContent() {
		GuideAtHandApplication application = (GuideAtHandApplication)getApplication();
		LanguageManager languageManager = application.getService(LanguageManager.class);

		
		((TextView)findViewById(R.poilist.category)).setText(languageManager.getText("Category"));
		PoiManager poiManager = ((GuideAtHandApplication)application).getService(PoiManager.class);

		// Extra POIs must be loaded before getPoisForCategory returns them.
		poiManager.loadExtraPois();
		
		LocationProvider locationProvider = (LocationProvider)application.getService(LocationProvider.class);
		PersistentStore persistentStore = application.getService(PersistentStore.class);
		
		List<ExtraPOI> pois = poiManager.getPoisForCategory(categoryFilterMode);
		application.getSettings();
		
		Location location = locationProvider.getLocation();
		// Positions are taken from the location at load time and handed to the adapter.
		GAHGeoPoint currentPoint = new GAHGeoPoint(location);
		
		String mapDistanceUnit = (String)persistentStore.get("distance_unit");
		BitmapCache bitmapCache = this.bitmapCache;
		PoiListAdapter adapter = new PoiListAdapter(this,pois,currentPoint,mapDistanceUnit);

		// The filter is applied before getCount, so the no-result message reflects the filtered
		// rows.
		adapter.setFilterText(searchText);
		if(adapter.getCount()==0){ 
			findViewById(R.poilist.no_result).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.poilist.no_result)).setText(languageManager.getText("NoResults"));
		}else{	
			findViewById(R.poilist.no_result).setVisibility(View.GONE);
		}
		ListView lv = (ListView)findViewById(R.poilist.poi_list);
		lv.setAdapter(adapter);

		findViewById(R.poilist.categories).setOnClickListener(new OpenCategoryClickListener(this));
		// Item clicks and the search field share the same adapter, so the rows they see are the
		// filtered rows.
		lv.setOnItemClickListener(new PoiItemClickListener(this,adapter,poiManager));
		EditText filter = (EditText)findViewById(R.poilist.filter);
		filter.setOnKeyListener(new SearchKeyListener(this, adapter, languageManager));
		
		
		application.getService(PoiManager.class).loadPoiFiles();
		
		// The provider image is resolved as on the category list: by language, then through
		// MapAssets, and hidden when the file is missing.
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
