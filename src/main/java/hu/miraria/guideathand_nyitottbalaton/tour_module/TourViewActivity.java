/*
 * Shows a single walk's details. The Tour arrives in the intent extra "tour", and the screen
 * adjusts to the state of that walk. In landscape it shows only a full-screen picture slider. In
 * portrait it shows the text, the share buttons, the distance from the user, and one of three
 * menus. The download menu appears when no content file is on disk, the basic start and navigate
 * menu when the file exists and the license verifies, and the buy menu when the file exists
 * without a license. downloadTour is the shared entry for download actions. It relaunches this
 * screen, or the purchase screen, through DownloadActivity and queues the walk's maps.
 */
package hu.miraria.guideathand_nyitottbalaton.tour_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.BuyActivity;
import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.download_module.DownloadActivity;
import hu.miraria.guideathand_nyitottbalaton.download_module.Downloader;
import hu.miraria.guideathand_nyitottbalaton.download_module.UpdateResult;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageSlider;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;
import hu.miraria.guideathand_nyitottbalaton.utils.ShareHelper;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TourViewActivity extends GAHActivity {
	
	private ImageSlider uiHelper = new ImageSlider();
	
	// starts the download of the walk's content, then opens the purchase screen or this screen
	static void downloadTour(TourViewActivity activity, boolean buyAfterDownload) {
		// The caller's intent must still carry the "tour" extra, because it is read below only
		// after the reachability check.
		GuideAtHandApplication app = (GuideAtHandApplication) activity.getApplication();
		LanguageManager lang = app.getService(LanguageManager.class);
		HttpService http = app.getService(HttpService.class);
		
		// Without network only an alert is shown. Nothing is cleared, posted or launched.
		if (!http.isReachable()) {
			new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(lang.getText("WalkRequiresInternet"))
				.setNeutralButton(lang.getText("Close"), null)
				.show();
		} else {
			// The POI cache is cleared before the download starts.
			app.getService(PoiManager.class).clearCache();
			
			Tour tour = (Tour) activity.getIntent().getExtras().get("tour");
			
			// statistics
			try {
				// The statistics post is best effort. Any exception is printed and ignored, so it
				// never blocks the download.
				HashMap<String, String> statParams = new HashMap<String, String>();
				statParams.put("type", "tour");
				statParams.put("language", lang.getCurrentLanguage());
				statParams.put("tourId", tour.getId());
				http.postForm("http://walks.example/statistics", statParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// These parameters name the walk event, the current language and the walk id. The same
			// keys are used for the update check in onPrepare.
			HashMap<String, String> urlParams = new HashMap<String, String>();
			urlParams.put("event", "walk");
			urlParams.put("lang", lang.getCurrentLanguage());
			urlParams.put("walk_id", tour.getId());
			
			HashMap<String, Serializable> extras = new HashMap<String, Serializable>();
			// With buyAfterDownload the download ends on BuyActivity, which also gets the tour id
			// as a separate extra. Otherwise it returns to this activity with only the tour.
			if (buyAfterDownload) {
				extras.put("tour", tour);
				extras.put("tourId", tour.getId());
				// When the launch is refused, the method shows a fixed alert and returns early, so
				// no map downloads are started.
				if (!DownloadActivity.launchWithUpdates(activity, BuyActivity.class, urlParams, extras, false, 0, true)) {
					new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("Nem lehet tartalmat let\u00f6lteni!")
						.setPositiveButton("OK", null)
						.show();
					return;
				}
			} else {
				extras.put("tour", tour);
				if (!DownloadActivity.launchWithUpdates(activity, TourViewActivity.class, urlParams, extras, false, 0, true)) {
					new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("Nem lehet tartalmat let\u00f6lteni!")
						.setPositiveButton("OK", null)
						.show();
					return;
				}
			}
			
			// Map downloads are queued only after DownloadActivity accepted the launch, with one
			// request per map id of the tour.
			MapManager mapRegistry = app.getService(MapManager.class);
			for (String mapId : tour.getMaps()) {
				mapRegistry.startDownloadById(mapId);
			}
		}
	}
	
	@Override
	public final void onSetup() {
		// The layout is chosen from the orientation current at setup. Landscape gets the
		// full-screen flag and a separate layout with no share buttons.
		int orientation = getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// full screen
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.tourview_landscape);
		} else {
			setContentView(R.layout.tourview);
			ShareHelper.hideSeparatorAndFavorite(this);

            // The tour extra is read only in portrait, so the landscape path never touches it
            // here.
            final Tour tour = (Tour) this.getIntent().getExtras().get("tour");
			
			GuideAtHandApplication app = (GuideAtHandApplication)this.getApplication();
            final LanguageManager lang = app.getService(LanguageManager.class);
			
			// additional socials 
			ShareHelper.bindFacebookButton(this,
					lang.getText("FacebookShare"),
					tour.getTitle() + " - GUIDE@HAND",
					"http://walks.example/" + lang.getCurrentLanguage() + "/walk/" + tour.getId(),
					null);
			// Twitter gets the title and walk link in one string. The email body ellipsizes the
			// short description to 150 characters before appending the share text and the same
			// link.
			ShareHelper.bindTwitterButton(this,
                    tour.getTitle() + " http://walks.example/" + lang.getCurrentLanguage() + "/walk/" + tour.getId());
			ShareHelper.bindEmailButton(this ,
					tour.getTitle(),
					FormatUtils.ellipsize(tour.getShortDescription(), 150) + "\n\n" +
					lang.getText("FacebookShare") + "\n" +
					"http://walks.example/" + lang.getCurrentLanguage() + "/walk/" + tour.getId(),
					null);

		}
	}
	
	/**
	 * The service lookups come first, and the landscape path then stops after the slider. All menu
	 * logic, the distance and the update check run only in portrait.
	 */
	@Override
	protected final void onPrepare() {

        // service locator
        GuideAtHandApplication app = (GuideAtHandApplication)this.getApplication();
        LocationProvider locationProvider = app.getService(LocationProvider.class);
        LanguageManager lang = app.getService(LanguageManager.class);
        PersistentStore settings  = app.getService(PersistentStore.class);
        
        LicenseManager licenseManager = app.getService(LicenseManager.class);

		
		Tour tour = (Tour) this.getIntent().getExtras().get("tour");

		if( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			
			this.uiHelper.setUpSlider(this, new TourPictureAdapter(this, tour.getPictures(), bitmapCache));

		} else {
			
			((TextView)findViewById(R.tourview.title)).setText(tour.getTitle().toUpperCase());
			((TextView)findViewById(R.tourview.content)).setText(tour.getLongDescription());
			
			this.uiHelper.setUpSlider(this, new TourPictureAdapter(this, tour.getPictures(), bitmapCache));			
			
			// The language-resolved "tour_<id>" file is tried first. If it is missing, the
			// default-language file under walksDir/<id>/ is used, for example
			// walksDir/12/tour_12_default_en.gh for id 12 in "en". This file's existence decides
			// between the downloaded menus and the download menu.
			File tourFile = new File(lang.resolveFile("tour_" + tour.getId()));
			if( !tourFile.exists()) {
				tourFile = new File(MapAssets.walksDir +
					 "/" + tour.getId() +
					 "/tour_" + tour.getId() + 
					 "_default_" + lang.getCurrentLanguage() + ".gh"
					 );
			}
			
			if (tourFile.exists()) {
				
				// A downloaded walk with a valid license gets the basic menu. The other two menus
				// are hidden explicitly, so only one of the three is ever visible.
				if( licenseManager.verifyLicense(tour.getId())) {
					boolean contentPackage = tour.isContentPackage();

				GuideAtHandApplication application = (GuideAtHandApplication)this.getApplication();
                final LanguageManager lManager = application.getService(LanguageManager.class);
                final Tour tourToOpen = (Tour)this.getIntent().getExtras().get("tour");
                final LocationProvider locationService = application.getService(LocationProvider.class);
                
				findViewById(R.tourview.download_menu).setVisibility(View.GONE);
				findViewById(R.tourview.basic_menu).setVisibility(View.VISIBLE);
				findViewById(R.tourview.buy_menu).setVisibility(View.GONE);
				
                
                // START MAP
                findViewById(R.tourview.start).setOnClickListener(new OpenMapListener(this, tourToOpen));
                findViewById(R.tourview.start_text).setOnClickListener(new OpenMapTopListener(this, tourToOpen));
                
				// NAVIGATE TO MAP
				findViewById(R.tourview.navigate).setOnClickListener(new StartRouteListener(this, locationService, tourToOpen));
				findViewById(R.tourview.navigate_text).setOnClickListener(new StartRouteAltListener(this, locationService, tourToOpen));
				
				((TextView)findViewById(R.tourview.start_text)).setText(lManager.getText("Start"));
				((TextView)findViewById(R.tourview.navigate_text)).setText(lManager.getText("Navigate"));
				
				// For content packages the start controls are relabelled for QR scanning, and
				// their listeners are replaced. This must stay after the map-opening listeners
				// above, because the later setOnClickListener call overwrites the earlier one.
				if( contentPackage ) {
					((TextView)findViewById(R.tourview.start_text)).setText(lManager.getText("ReadQRCode"));
					findViewById(R.tourview.start).setBackgroundResource(R.drawable.qr);
					
					findViewById(R.tourview.start_text).setOnClickListener(new OpenScannerListener(this));
					findViewById(R.tourview.start).setOnClickListener(new OpenScannerAltListener(this));
				}
				} else {
					// it's not purchased
					GuideAtHandApplication application = (GuideAtHandApplication)this.getApplication();
					LanguageManager lManager = application.getService(LanguageManager.class);
					Tour tourToOpen = (Tour)this.getIntent().getExtras().get("tour");
					
					// A downloaded but unlicensed walk shows the buy menu, where preview and buy
					// each have separate listeners for the icon and the text.
					findViewById(R.tourview.download_menu).setVisibility(View.GONE);
					findViewById(R.tourview.basic_menu).setVisibility(View.GONE);
					findViewById(R.tourview.buy_menu).setVisibility(View.VISIBLE);
					
					((TextView)findViewById(R.tourview.buy_text)).setText(lManager.getText("Buy"));
					

					((TextView)findViewById(R.tourview.preview_text)).setText(lManager.getText("Preview"));
					
					
					findViewById(R.tourview.preview).setOnClickListener(new TourMapOpenListener(this, tourToOpen));
					findViewById(R.tourview.preview_text).setOnClickListener(new TourMapOpenListener2(this, tourToOpen));
					
					findViewById(R.tourview.buy).setOnClickListener(new TourBuyListener(this, tourToOpen));
					findViewById(R.tourview.buy_text).setOnClickListener(new TourBuyListener2(this, tourToOpen));
				}

				// delete walk
				findViewById(R.header.delete_button).setVisibility(View.VISIBLE);
				// The delete button appears for any downloaded walk, whether licensed or not.
				findViewById(R.header.delete_button).setOnClickListener(new DeleteTourListener(this, lang, tour, settings));
					
					
			} else {
				// check if it's free
				boolean isItLicensed = licenseManager.verifyLicense(tour.getId());
				// The "free" extra defaults to false when the intent lacks it.
				// TourItemClickListener always sets it when opening from the list.
				boolean free = this.getIntent().getBooleanExtra("free", false);
				
				GuideAtHandApplication application = (GuideAtHandApplication)this.getApplication();
                final LanguageManager lManager2 = application.getService(LanguageManager.class);
				
				findViewById(R.tourview.download_menu).setVisibility(View.VISIBLE);
				findViewById(R.tourview.basic_menu).setVisibility(View.GONE);
				findViewById(R.tourview.buy_menu).setVisibility(View.GONE);
				
				
				// download
				findViewById(R.tourview.download).setOnClickListener(new TourToggleListener(this,free));
				
				// Both download controls receive the same free flag. The combined download-and-buy
				// pair below is hidden when the walk is already licensed or is free.
				findViewById(R.tourview.download_text).setOnClickListener(new TourToggleListener2(this,free));
				
				// download and buy
				findViewById(R.tourview.download_and_buy).setOnClickListener(new TourEnableListener(this));
				
				findViewById(R.tourview.download_and_buy_text).setOnClickListener(new ExpandTourInfoListener(this));
				
				
				((TextView)findViewById(R.tourview.download_text)).setText(lManager2.getText("Download"));
                ((TextView) findViewById(R.tourview.download_and_buy_text)).setText(lManager2.getText("DownloadAndBuy"));
				
				if( isItLicensed || free ) {
					findViewById(R.tourview.download_and_buy).setVisibility(View.GONE);
					findViewById(R.tourview.download_and_buy_text).setVisibility(View.GONE);
				}
			}

			
			// back button
			HeaderButtons.showBackButton((Activity) this);
			
			((TextView)findViewById(R.tourview.avgTime)).setText(tour.getAvgTime());
			((TextView)findViewById(R.tourview.length)).setText(tour.getLength());
			
			// Both the walk start and the user position are projected to tile coordinates at zoom
			// 18. The distance is measured between these projected points and then formatted in
			// the "distance_unit" setting from PersistentStore.
			long pix1X = MercatorMath.lonToTileX(tour.getLongitude(), 18);
			long pix1Y = MercatorMath.latToTileY(tour.getLatitude(), 18);
			long pix2X = MercatorMath.lonToTileX(locationProvider.getLocation().getLongitude(), 18);
			long pix2Y = MercatorMath.latToTileY(locationProvider.getLocation().getLatitude(), 18);
			
			double pixelDistance = MercatorMath.pixelDistance(pix1X, pix1Y, pix2X, pix2Y);
			((TextView)findViewById(R.tourview.distance)).setText(FormatUtils.formatDistance((int)pixelDistance  , (String)settings.get("distance_unit")));
			
			
			// check updates
            HttpService http = app.getService(HttpService.class);
            Downloader downloader = app.getService(Downloader.class);

			// The update check runs only for a downloaded walk while the host is reachable.
			if( http.isReachable() && tourFile.exists() ) {
				Map<String, String> urlParams = new HashMap<String, String>();
				urlParams.put("event", "walk");
				urlParams.put("lang", lang.getCurrentLanguage());
				urlParams.put("walk_id", tour.getId());

				
				// A fresh UpdateResult is created first, so that if fetchUpdateInfo throws, that
				// object is the one tested below.
				UpdateResult updateResults = new UpdateResult();

				try {
					updateResults = downloader.fetchUpdateInfo(urlParams);
				} catch(Exception e) {
					Log.e(this.getClass().getName(), "Cannot check walk updates!", e);
				}
				
				// When the update result lists any files, a yes/no dialog appears, and "yes" runs
				// CollapseTourInfoListener.
				if( updateResults.files.length > 0 ) {
					// Walk update found Question - Yes/No
					new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(lang.getText("WalkUpdateQuestion"))
						.setNegativeButton(lang.getText("MapAlertNo"), null)
						.setPositiveButton(lang.getText("MapAlertYes"), new CollapseTourInfoListener(this))
						.show();
				}
			}
			
		}
	}
	
	/**
	 * Besides the base refresh, the shared ImageSlider position is reset, so the slider does not
	 * keep a stale index.
	 */
	@Override
	public final void refresh() {
		super.refresh();
		
		ImageSlider.resetPosition();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
