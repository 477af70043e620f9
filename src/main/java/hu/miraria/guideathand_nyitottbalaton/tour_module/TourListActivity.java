/*
 * Shows the list of walks. On preparation it reads a price map, either from the network or from
 * the copy saved in PersistentStore, and loads the tours through TourLoader. It then binds them to
 * a TourListAdapter. The same price map goes to the adapter and to the item click listener, so
 * both decide "free" from one source. The search bar starts hidden and is wired up only when the
 * "walk_search" setting exists and the list is not empty. Reload and refresh both close the screen
 * rather than rebuilding it.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.utils.MenuBarHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TourListActivity extends GAHActivity {
	private AppLogger log = new AppLogger(getClass().getName());
	
    private GuideAtHandApplication app;

	@Override
	public final void onSetup() {
        app = (GuideAtHandApplication) this.getApplication();

		setContentView(R.layout.tourlist);
		
		MenuBarHelper.setupTabBar(this, 2);
	}
	
	/**
	 * Closing the activity is the whole reload behaviour; the list is rebuilt only when the screen
	 * is opened again.
	 */
	@Override
	public final void onReload() {
		this.finish();
	}

	@Override
	protected final void onLoadContent() {
		super.onLoadContent();
		
		// The search bar always starts hidden. SearchToggleListener later flips it between GONE
		// and VISIBLE.
		View searchBar = findViewById(R.tourlist.search_bar);
		
		searchBar.setVisibility(View.GONE);
		
	}
	
	@Override
	protected final void onPrepare() {
		super.onPrepare();

        final LocationProvider locationProvider = app.getService(LocationProvider.class);
		
		ListView listView = (ListView) findViewById(R.tourlist.tour_list);
		
		// Prices are fetched before the tours are loaded and may be null. Null means no price
		// information, and the click listener then treats every tour as free.
		Map<String, String> freeTourIds = fetchLastPrices();
		
		try {
			TourLoader tourLoader = app.getService(TourLoader.class);
			
			List<Tour> tourList = tourLoader.loadTourList("tourdata");
			
			// The adapter receives the inherited bitmapCache and the current location, wrapped as
			// a GAHGeoPoint.
			TourListAdapter adapter = new TourListAdapter(this, tourList, bitmapCache, new GAHGeoPoint(locationProvider.getLocation()), freeTourIds);
			
			listView.setAdapter(adapter);
			
			// An empty list is swapped for a localized "coming soon" text. In that case the search
			// controls are never wired, since there is nothing to filter.
			if (tourList.isEmpty()) {
				// the tour list is empty right now
				// show an empty list message
				findViewById(R.tourlist.tour_list).setVisibility(View.GONE);
				((TextView) findViewById(R.tourlist.empty)).setText(app.getService(LanguageManager.class).getText("WalksCommingSoon"));
				findViewById(R.tourlist.empty).setVisibility(View.VISIBLE);
			} else if( GuideAtHandApplication.getInstance().getSettings().stringSettings.containsKey("walk_search") ) {
				// The search button, the cancel control and the text watcher are attached only
				// when the "walk_search" key exists in the string settings. Without it the header
				// search button keeps its layout visibility.
				findViewById(R.header.search_button).setVisibility(View.VISIBLE);
				findViewById(R.header.search_button).setOnClickListener(new SearchToggleListener(this));
				findViewById(R.tourlist.cancel).setOnClickListener(new ClearFilterListener(this));
				((EditText)findViewById(R.tourlist.filter)) .addTextChangedListener(new FilterTextListener(this, adapter));
			}
		
		} catch(Exception e) {
			// Any load failure is only logged. The list then has no adapter, but the item click
			// listener and the back button below are still installed.
			log.error("Cannot open tour data!", e);
		}
		
		// adapts onClick listeners
		listView.setOnItemClickListener(new TourItemClickListener(this, listView, freeTourIds));
		
		// back button
		HeaderButtons.showBackButton((Activity) this);
	}
	
	@Override
	public final void refresh() {
        finish();
        
	}
	
	/**
	 * Builds a map from tour id to price. When the host is reachable it fetches a fresh list and
	 * saves it under "last_prices". Otherwise, or when fetching or parsing throws, it falls back
	 * to the saved copy. It returns null when neither source is available.
	 */
	private Map<String, String> fetchLastPrices() {
		PersistentStore store = app.getService(PersistentStore.class);

		Map<String, String> freeTourIds = null;
		try {
            HttpService http = app.getService(HttpService.class);
            if (http.isReachable()) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("set", MapAssets.clientId);
				String pricesStr = http.postForm("http://by.walks.example/" + "get_prices.php", params);

				freeTourIds = new HashMap<String, String>();
				// The response is split into records at "<br/>\n", and each record is split as
				// "id,price". For example, "12,990<br/>\n15,0" gives {"12": "990", "15": "0"}. A
				// record with no comma, or an empty response, makes item[1] throw, and the catch
				// below then uses the stored copy.
				String[] prices = pricesStr.split("<br/>\n");
				for (String price : prices) {
					String[] item = price.split(",");
					freeTourIds.put(item[0], item[1]);
				}
				
				
				// The fresh map is written only after every record has parsed, so a partial parse
				// never replaces the saved prices.
				store.put("last_prices", (HashMap<String, String>) freeTourIds );

            } else if( store.hasKey( "last_prices" )) {
				freeTourIds = (Map<String, String>) store.get( "last_prices" );
            }
			
		} catch( Exception e ) {
			log.error( "Cannot get prices!", null );
			
			// The catch also covers failures of the reachability check and the post. In every
			// failing case the result is the stored map if one exists, and null otherwise.
			if( store.hasKey( "last_prices" )) {
				log.info("Using last prices!");
				
				freeTourIds = (Map<String, String>) store.get( "last_prices" );
			} else {
				freeTourIds = null;
			}
		}
		
		return freeTourIds;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
