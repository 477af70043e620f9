/*
 * Drives the map screen of the guide. It picks one of four modes from the launching intent's
 * "mode" extra: tour by default, or "explore", "one_poi" and "track". It then builds either an
 * offline tile map or a Google map inside map_container and fills overlay groups that are looked
 * up by name through ensureItem. onCreate only sets a placeholder layout, so initialize must run
 * before anything that reads mode, view, positionLayer or the two panels. Location, zoom and
 * map-manager events recenter the view and call checkOfflineMaps, which sets offlineMapAvailable
 * and drives a blink timer and the maps panel. Pause, stop and resume save follow state and audio
 * play state and restore them.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.Refreshable;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapEventListener;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapManager;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapPackage;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.PanelMetrics;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.GAHMapView;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.GoogleMapDelegate;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MapControl;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.OverlayGroup;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.PolylineOverlay;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.tiles.DatabaseTileProvider;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.tiles.TileProvider;
import hu.miraria.guideathand_nyitottbalaton.moments_module.MomentStore;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.Moment;
import hu.miraria.guideathand_nyitottbalaton.controller.AudioControl;
import hu.miraria.guideathand_nyitottbalaton.controller.AudioModuleHolder;
import hu.miraria.guideathand_nyitottbalaton.controller.LocationHandler;
import hu.miraria.guideathand_nyitottbalaton.controller.PictureBoxController;
import hu.miraria.guideathand_nyitottbalaton.controller.playback.PoiPlaybackController;
import hu.miraria.guideathand_nyitottbalaton.navigation.TourNavigator;
import hu.miraria.guideathand_nyitottbalaton.poi_module.marker.PoiMarker;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.PoiCategory;
import hu.miraria.guideathand_nyitottbalaton.tour_module.TourLoader;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.TourRoute;
import hu.miraria.guideathand_nyitottbalaton.track_module.MomentOverlayItem;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackRecorder;
import hu.miraria.guideathand_nyitottbalaton.track_module.model.TrackInfo;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapCache;
import hu.miraria.guideathand_nyitottbalaton.utils.HeaderButtons;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Acts as the Refreshable screen and as the MapManager listener: onResume registers it through
 * setListener(this), and onPause clears it with setListener(null).
 */
public class GAHMapActivity extends MapActivity implements Refreshable,
		MapEventListener {

	/**
	 * The mode values are compared with == against the mode field; initialize sets mode from the
	 * intent's "mode" string extra.
	 */
	private static int MODE_DEFAULT = 0;
	
	private static int MODE_EXPLORE = 1;
	
	/**
	 * Package-visible, unlike the other modes, and tested by closeMap, loadMoments, loadExtraPois,
	 * initLocation, resumeMap and refresh.
	 */
	static int MODE_ONE_POI = 2;
	
	private static int MODE_TRACK = 3;
	
	
	public static boolean sceneActive = false;
	
	/**
	 * Reset to false each time initLocation runs past its mode check.
	 */
	public static boolean refreshRequested = false;
	
	/**
	 * Read once in resumeMap, which then reloads moments, re-registers tour audio and continues
	 * playback, and is always set back to false at the end of resumeMap.
	 */
	public static boolean pendingRefresh = false;

	AppLogger logger = new AppLogger(this.getClass().getName());

	AudioModuleHolder navigationService;
	
	PictureBoxController infoPanel;

	AudioControl sidePanel;

	LocationProvider locationService;

	private LanguageManager languageService;

	private PoiManager poiService;

	GuideAtHandApplication app;

	Handler handler = new Handler();

	/**
	 * Restored in onCreate from the "mapFollowState" key and saved back in onStop, so the follow
	 * choice survives leaving the screen; enableFollow sets it to true.
	 */
	boolean followUser = false;

	int mode = MODE_DEFAULT;

	/**
	 * Either a GAHMapView or a GoogleMapDelegate, chosen in setupMapView; every overlay group is
	 * reached through this interface.
	 */
	MapControl view;

	public boolean returnToMap = false;

	/**
	 * The extra-POI marker that is currently highlighted; showMoment clears its highlight and sets
	 * it to null, so at most one extra POI or moment is highlighted at a time.
	 */
	public ExtraPoiOverlay selectedItem = null;

	/**
	 * The highlighted moment marker; loadMoments reuses this object in one_poi and track modes, so
	 * the highlight survives a reload of the moment group.
	 */
	public MomentOverlayItem currentTrack = null;

	/**
	 * Maps moment ids to their markers. loadMoments fills it by put, so a reload replaces entries
	 * with the same id and never removes any.
	 */
	protected Map<Integer, MomentOverlayItem> trackByMomentId = new HashMap<Integer, MomentOverlayItem>();

	TrackMarkerOverlay positionLayer;

	/**
	 * Ordered moment ids of the track being viewed; trackIndex points into this list and is used
	 * by the next/previous helpers and by the rewind/forward state in showMoment.
	 */
	List<Integer> trackMomentIds = new ArrayList<Integer>();

	int trackIndex = 0;

	protected boolean gpsEnabled;

	/**
	 * Posted with a 2000 ms delay by showZoomControls.
	 */
	Runnable hideZoomTask = new ZoomControlsRunnable(this);

	/**
	 * Set to true in onCreate and cleared only through clearInitPending.
	 */
	boolean initPending = false;

	boolean started = false;

	protected BitmapCache bitmapCache = new BitmapCache();

	private PersistentStore settings;

	/**
	 * The same list is handed to whichever map view setupMapView creates, so overlay groups added
	 * through ensureItem stay in this list when the view is rebuilt.
	 */
	private List<OverlayGroup> mapLayers = new ArrayList<OverlayGroup>();

	/**
	 * Defaults to true; initialize overwrites it from the "map_offline" setting when that key
	 * holds a Boolean.
	 */
	protected boolean offlineMode = true;

	/**
	 * Builds the tile sources in list order: an optional mapsDir/config folder first, then a
	 * database and a plain folder both under the current content dir's "maps", and finally mapsDir
	 * itself. For config "lake" the first entry is TileProvider(mapsDir + "/lake"); with null that
	 * entry is left out and the list has three entries.
	 */
	private static List<TileProvider> getTileSources(String config) {
		List<TileProvider> providers = new ArrayList<TileProvider>();
		if (config != null) {
			providers.add(new TileProvider(MapAssets.mapsDir + "/"+ config));
		}
		providers.add(new DatabaseTileProvider(MapAssets.getCurrentContentDir()
				+ "maps"));
		providers.add(new TileProvider(MapAssets.getCurrentContentDir()
				+ "maps"));
		providers.add(new TileProvider(MapAssets.mapsDir));
		return providers;
	}

	/**
	 * Forwards a GPS fix to the active location handler, moves the position marker, refreshes the
	 * "position" group and redraws. Any exception, including one raised when positionLayer or view
	 * has not been set yet, is caught and only logged.
	 */
	static void setGpsPosition(GAHMapActivity activity, Location location) {
		try {
			GAHGeoPoint point = new GAHGeoPoint(location.getLatitude(), location.getLongitude());
			activity.navigationService.getHandler().onLocationChanged(location);
			activity.positionLayer.setLocation(point);
			activity.view.getItem("position").refreshGroupIds();
			activity.view.redraw();
		} catch (Exception e) {
			activity.logger.error("Cannot set GPS position!", (Throwable) null);
		}
	}

	static void selectMoment(GAHMapActivity activity, MomentOverlayItem item) {
		activity.showMoment(item);
	}

	static void clearInitPending(GAHMapActivity activity) {
		activity.initPending = false;
	}

	static void clearStarted(GAHMapActivity activity) {
		activity.started = false;
	}

	/**
	 * Steps forward through trackMomentIds and clamps at the last index. With 3 ids and trackIndex
	 * 2, the index becomes 3, is set back to 2, and the last moment is shown again.
	 */
	static void showNextMoment(GAHMapActivity activity) {
		activity.trackIndex++;
		if (activity.trackIndex >= activity.trackMomentIds.size()) {
			activity.trackIndex = activity.trackMomentIds.size() - 1;
		}
		activity.showMoment(activity.trackByMomentId.get(activity.trackMomentIds.get(activity.trackIndex)));
	}

	/**
	 * Steps back and clamps at 0, so calling this at the first moment reshows it.
	 */
	static void showPreviousMoment(GAHMapActivity activity) {
		activity.trackIndex--;
		if (activity.trackIndex < 0) {
			activity.trackIndex = 0;
		}
		activity.showMoment(activity.trackByMomentId.get(activity.trackMomentIds.get(activity.trackIndex)));
	}

	/**
	 * Removing the pending hide first means repeated taps move the hide time to 2000 ms after the
	 * latest call instead of queuing several hides.
	 */
	static void showZoomControls(GAHMapActivity activity) {
		activity.handler.removeCallbacks(activity.hideZoomTask);
		activity.findViewById(R.map.zoom).setVisibility(View.VISIBLE);
		activity.handler.postDelayed(activity.hideZoomTask, 2000L);
	}

	/**
	 * In every mode but one_poi, the audio player loses its position listener and is shut down
	 * before the activity finishes; in one_poi mode the player is left running.
	 */
	static void closeMap(GAHMapActivity activity) {
		if (activity.mode != MODE_ONE_POI) {
			AudioPlayer player = activity.app.getService(AudioPlayer.class);
			player.setPositionListener(null);
			player.shutdown();
		}
		System.gc();
		activity.finish();
	}

	/**
	 * Performs the real setup after onCreate. The order matters: services and panels come first,
	 * then the layout, which depends on the mode and must exist before any findViewById; then the
	 * map view, positionLayer and the overlays; then the mode-specific content.
	 * getIntent().getExtras() must be non-null, because every branch reads from it.
	 */
	protected final void initialize() {
		Intent intent = this.getIntent();

		app = (GuideAtHandApplication) getApplication();
		LicenseManager licenseService = app.getService(LicenseManager.class);
		locationService = app.getService(LocationProvider.class);
		languageService = app.getService(LanguageManager.class);
		

		infoPanel = new PictureBoxController(this, app.getSettings());
		sidePanel = new AudioControl(this, app.getService(AudioPlayer.class));
		AudioPlayer player = app.getService(AudioPlayer.class);
		// The close listener set here is replaced later in one_poi mode by StopRecordingAction or
		// ClearRouteAction.
		sidePanel.setCloseListener(new MapResetListener(this, player));

		navigationService = app.getService(AudioModuleHolder.class);
		navigationService.init(this, infoPanel, sidePanel);

		// An unknown or missing "mode" value falls through to the tour branch, which uses
		// R.layout.map; the other three modes share R.layout.explore.
		if ("explore".equals(intent.getExtras().get("mode"))) {
			// free run
			setContentView(R.layout.explore);
			HeaderButtons.showBackButton(this);
			mode = MODE_EXPLORE;
			navigationService.switchMode(2);
		} else if ("one_poi".equals(intent.getExtras().get("mode"))) {
			setContentView(R.layout.explore);
			mode = MODE_ONE_POI;
			HeaderButtons.showBackButton(this);
		} else if ("track".equals(intent.getExtras().get("mode"))) {
			// view track
			setContentView(R.layout.explore);
			mode = MODE_TRACK;
			HeaderButtons.showBackButton(this);

			// getInt returns 0 when "track_id" is absent.
			int trackId = intent.getExtras().getInt("track_id");

			TrackRecorder trackService = app.getService(TrackRecorder.class);
			View trackViewPanel = findViewById(R.track.footer);
			trackViewPanel.setVisibility(View.VISIBLE);
			findViewById(R.track.resume_track).setOnClickListener(
					new TrackSwitchListener(this, trackService, trackId));
			LanguageManager lang = app
					.getService(LanguageManager.class);
			TrackInfo track = trackService.getTrack(trackId);
			// A track with a note gets the track_view button with OpenUrlListener; otherwise only
			// the upload button is shown and wired.
			if (track != null && track.getNote() != null) {
				findViewById(R.map.track_view).setVisibility(View.VISIBLE);
				findViewById(R.map.track_view).setOnClickListener(
						new OpenUrlListener(this, track));
			} else {
				findViewById(R.track.upload_button).setVisibility(View.VISIBLE);
				findViewById(R.track.upload_button).setOnClickListener(
						new OpenTrackPackListener(this, lang, trackId));
			}
		} else {
			setContentView(R.layout.map);
			HeaderButtons.showBackButton(this);
			mode = MODE_DEFAULT;
			navigationService.switchMode(1);
		}
		
		// When the settings contain "tracking_disabled", the track panel is made transparent and
		// its photo, follow and record views are hidden; any exception thrown here is printed and
		// skipped.
		try {
			if (GuideAtHandApplication.getInstance().getSettings().stringSettings.containsKey("tracking_disabled")) {
				findViewById(R.track_panel.bg).setBackgroundResource(android.R.color.transparent);
				findViewById(R.track_panel.photo).setVisibility(View.INVISIBLE);
				findViewById(R.track_panel.track_follow).setVisibility(View.INVISIBLE);
				findViewById(R.track_panel.rec).setVisibility(View.INVISIBLE);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.map.gps_sim).setVisibility(View.GONE);

		settings = app.getService(PersistentStore.class);
		
		// A missing key leaves offline mode on; only an explicit Boolean false selects the Google
		// map.
		Boolean offline = (Boolean)settings.get("map_offline");
		if (offline == null) {
			offlineMode = true;
		} else {
			offlineMode = offline;
		}

		Tour tour = null;
		
		// Only the tour mode reads the "tour" extra here; a loading failure is printed and setup
		// continues with the tour object as given.
		if (this.mode == MODE_DEFAULT) {
			tour = (Tour) intent.getExtras().get("tour");
			try {
				TourLoader tourLoader = app.getService(TourLoader.class);
				tourLoader.loadTour(tour);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// In offline mode a tour's preferred map may carry extra parts after '#'; only the part
		// before the first '#' names the map folder. For "balaton#x" the sources start with
		// mapsDir/balaton.
		if (offlineMode) {
			setupMapView(1);
			if (tour != null && tour.getPreferedMap() != null) {
				String cfg[] = tour.getPreferedMap().split("#");
				((GAHMapView) view).setLayers(getTileSources(cfg[0]));
			}
		} else {
			setupMapView(2);
		}

		// Starts at (0, 0) until initLocation or setGpsPosition supplies a real fix.
		positionLayer = new TrackMarkerOverlay(new GAHGeoPoint(0.0, 0.0), app.getSettings(),
				locationService, (String) settings.get("distance_unit"));
		
		poiService = app
				.getService(PoiManager.class);

		// setZoom(16) runs after setupMapView, so it overrides any zoom that setupMapView carried
		// over.
		view.setZoom(16);
		
		findViewById(R.map.zoom).setVisibility(View.GONE);

		((ZoomControls) findViewById(R.map.zoom)).setOnZoomInClickListener(new RecenterClickListener(this));
		
		((ZoomControls) findViewById(R.map.zoom)).setOnZoomOutClickListener(new ZoomResetClickListener(this));

		// The follow icon reflects the followUser value restored in onCreate.
		View followButton = findViewById(R.track_panel.follow);
		if (followButton != null) {
			if (followUser) {
				((ImageView) findViewById(R.track_panel.follow_image))
						.setImageResource(R.drawable.track_follow_on);
			} else {
				((ImageView) findViewById(R.track_panel.follow_image))
						.setImageResource(R.drawable.track_follow_off);
			}
			followButton.setOnClickListener(new FollowToggleClickListener(this, this));
		}

		View categoryButton = findViewById(R.infopanel.categories);
		// One listener instance is shared by the three category buttons.
		OpenPoiCategoryListener categoryListener = new OpenPoiCategoryListener(this);
		categoryButton.setOnClickListener(categoryListener);
		findViewById(R.infopanel.category)
				.setOnClickListener(categoryListener);

		findViewById(R.maps_panel.category_panel).setVisibility(View.VISIBLE);
		findViewById(R.maps_panel.category_button).setOnClickListener(categoryListener);
		((TextView) findViewById(R.maps_panel.category_button_title)).setText(languageService.getText("MapListCategoryButtonTitle"));

		View mainPage = findViewById(R.id.main_page);

		Display display = getWindowManager().getDefaultDisplay();
		// The sliding panel width is 13% of the display width, truncated: a 480 px wide display
		// gives (int) 62.4 = 62.
		int width = (int) (display.getWidth() * .13);

		findViewById(R.track_panel.maps).setOnClickListener(new SlidingPanelToggle(this, mainPage, width));

		// one_poi mode skips all bulk loading and shows only the single item from its extra.
		if (mode != MODE_ONE_POI) {
			// Only the integers 14 to 20 are passed as the visible groups of the "extra_poi"
			// group.
			view.ensureItem("extra_poi").setVisibleGroups(
					Arrays.asList(new Integer[] { 14, 15, 16, 17, 18, 19, 20 }));
			if (this.mode == MODE_TRACK) {
				loadMoments(getIntent().getExtras().getInt("track_id"));				
			} else {
				loadMoments(0);
				loadExtraPois();
			}
			if (this.mode == MODE_EXPLORE) {
				PoiManager service = app
						.getService(PoiManager.class);
				service.loadPoiFiles();
			}
			// The tour mode loads the tour's POI file "poidata_" + id, then starts the
			// TourNavigator with the route, dynamic and animation groups and the license check
			// result; each step has its own try, so a POI failure does not stop the tour from
			// starting.
			if (this.mode == MODE_DEFAULT) {
				try {
					Intent intent1 = this.getIntent();
					PoiManager service = app.getService(PoiManager.class);
					Tour tour1 = (Tour) intent1.getExtras().get("tour");
					service.loadPoiFile(new File(languageService.resolveFile("poidata_" + tour1.getId())), true, "pois");
				} catch (Exception e) {
					logger.error("Cannot load tour data!", e);
				}
				try {
					LicenseManager licenseService2 = app
							.getService(LicenseManager.class);
					Tour tour1 = (Tour) getIntent().getExtras().get("tour");
					TourLoader service = app
							.getService(TourLoader.class);
					TourRoute loadedTour = service.loadTour(tour1);
					TourNavigator srv = (TourNavigator) navigationService
							.getHandlerAs();
					locationService.getLocation();
					srv.startTour(loadedTour, view.ensureItem("tour_route"),
							view.ensureItem("tour_dynamic"),
							view.ensureItem("tour_animation"), view, positionLayer,
							licenseService2.verifyLicense(tour1.getId()), tour1);
				} catch (Exception e) {
					logger.error("Cannot load tour data!", e);
				}
			} else if (this.mode != MODE_TRACK) {
				PoiPlaybackController playbackController = (PoiPlaybackController) navigationService
						.getHandlerAs();
				playbackController.initMapLayers(view);				
			}
		}

		// The three one_poi extras are checked separately, so an intent that carries several of
		// them gets all of the matching setups.
		if (intent.hasExtra("poi") && mode == MODE_ONE_POI) {
			POI poi = (POI) intent.getExtras().get("poi");
			view.setCenter(poi.getCoordinate().getLatitude(), poi.getCoordinate()
					.getLongitude());
			OverlayGroup group = view.ensureItem("poi_layer");
			PoiMarker marker = new PoiMarker(poi, app.getSettings(),
					true);
			group.addOverlay(marker);
			marker.setListener(new MapLoadCallback(this, marker, licenseService, player));
			infoPanel.showPoi(marker.getPoi());
			infoPanel.stopCycling();
			findViewById(R.picture_box.view).setOnClickListener(
					new ExitClickListener(this));
			sidePanel.setRewindEnabled(false);
			sidePanel.setForwardEnabled(false);
			sidePanel.setCloseEnabled(false);
			// Playback is offered only when the POI matches the license filter; gpsEnabled then
			// follows whether the player has a track.
			if (marker.getPoi().matchesFilter(licenseService)) {
				sidePanel.showPlaying(true);
				sidePanel.setUpDownEnabled(player.hasPlayer());
				gpsEnabled = player.hasPlayer();
				sidePanel.setPlayPauseListener(new PoiPlaybackAction(this,
						player, poi));
			} else {
				sidePanel.resetPlayState();
				sidePanel.setUpDownEnabled(false);
			}
			sidePanel.setCloseEnabled(true);
			sidePanel.setCloseListener(new StopRecordingAction(this, player));
			sidePanel.show();
		}
		if (intent.hasExtra("extra_poi") && mode == MODE_ONE_POI) {
			ExtraPOI poi = (ExtraPOI) intent.getExtras().get("extra_poi");
			view.setCenter(poi.getCoordinate().getLatitude(), poi.getCoordinate()
					.getLongitude());
			infoPanel.showExtraPoi(poi, false);
			OverlayGroup group = view.ensureItem("extra_poi");
			// The marker becomes selectedItem so that showMoment can clear its highlight later.
			final ExtraPoiOverlay marker = new ExtraPoiOverlay(poi, app.getSettings());
			selectedItem = marker;
			group.addOverlay(marker);
			marker.setHighlighted(true);
			sidePanel.setUpDownEnabled(false);
			sidePanel.setRewindEnabled(false);
			sidePanel.resetPlayState();
			sidePanel.setForwardEnabled(false);
			sidePanel.setCloseEnabled(true);
			sidePanel.show();
			sidePanel.setCloseListener(new ClearRouteAction(this));

			marker.setTapListener(new ShowRouteAction(this, marker));
		}

		// The moment marker gets its own "moment_poi" group, and showMoment centres and highlights
		// it.
		if (intent.hasExtra("moment") && mode == MODE_ONE_POI) {
			Moment moment = (Moment) intent.getExtras().get("moment");
			OverlayGroup group = view.ensureItem("moment_poi");
			MomentOverlayItem item = new MomentOverlayItem(app.getSettings(), moment);
			group.addOverlay(item);
			showMoment(item);
		}

		((TextView) findViewById(R.infopanel.gps)).setText(languageService
				.getText("GPSSignal"));
		((TextView) findViewById(R.infopanel.important))
				.setText(languageService.getText("ImportantSight"));
		((TextView) findViewById(R.infopanel.recomended))
				.setText(languageService.getText("RecommendedSight"));
		((TextView) findViewById(R.infopanel.interesting))
				.setText(languageService.getText("InterestingSight"));
		((TextView) findViewById(R.infopanel.lookaround))
				.setText(languageService.getText("LookAround"));
		((TextView) findViewById(R.infopanel.start))
				.setText(languageService.getText("TourStartsFromHere"));
		((TextView) findViewById(R.infopanel.end))
				.setText(languageService.getText("TourEndsHere"));
		((TextView) findViewById(R.infopanel.more))
				.setText(languageService.getText("MoreStory"));
		((TextView) findViewById(R.infopanel.category))
				.setText(languageService.getText("Category"));

		TrackRecorder track = app.getService(TrackRecorder.class);
		// The track panel is hidden in one_poi and track modes. In tour mode it is shown with the
		// tour id parsed as an int, so a non-numeric id throws here. In explore mode it is shown
		// with 0.
		if (mode == MODE_ONE_POI || mode == MODE_TRACK) {
			TrackRecorder.hideTrackPanel(this);
		} else if (mode == MODE_DEFAULT) {
			track.showTrackPanel(this, Integer.parseInt(((Tour)intent.getExtras().get("tour")).getId()));
		} else {
			track.showTrackPanel(this, 0);
		} 

		if (mode == MODE_EXPLORE) {
			track.startTrack(this, 0);
		}

		if (mode == MODE_DEFAULT) {

			Tour tour1 = (Tour) intent.getExtras().get("tour");
			// A max zoom of 0 or less leaves the view's default limit in place.
			if (tour1.getMaxZoom() > 0) {
				view.setMaxZoom(tour1.getMaxZoom());
			}
			track.startTrack(this, Integer.parseInt(tour1.getId()));
		}

		// The track view is built last. The moment markers it looks up in trackByMomentId were put
		// there by loadMoments(track_id) earlier in this method.
		if (mode == MODE_TRACK) {
			int trackId = intent.getExtras().getInt("track_id");
			TrackInfo trackInfo = track.getTrack(trackId);
			if (trackInfo != null) {
				// track_view and its text are shown only when the note is non-null and non-empty,
				// which can reverse the earlier choice for an empty note.
				findViewById(R.map.track_view).setVisibility(
						trackInfo.getNote() != null && !"".equals(trackInfo.getNote()) ? View.VISIBLE : View.GONE);
				findViewById(R.map.track_view)
						.setOnClickListener(new OpenBrowserListener(this, trackInfo));
				findViewById(R.map.track_view_text).setVisibility(
						trackInfo.getNote() != null && !"".equals(trackInfo.getNote()) ? View.VISIBLE : View.GONE);
			}
			
			LanguageManager languageService = app.getService(LanguageManager.class);
			((TextView)findViewById(R.map.track_view_text)).setText(languageService.getText("PlayTrack"));
			
			OverlayGroup trackLayer = view.ensureItem("track_layer");
			PolylineOverlay trackOverlay = new PolylineOverlay(app.getSettings().purplePaint);
			// Clearing first keeps a single polyline in "track_layer" even if this runs again.
			trackLayer.clear();
			trackLayer.addOverlay(trackOverlay);
			trackMomentIds = track.getTrackPoiIds(trackId);
			List<GAHGeoPoint> trackPoints = track.getTrackPoints(trackId);
			for (GAHGeoPoint gep : trackPoints) {
				trackOverlay.addPoint(gep);
			}
			TrackRecorder.hideTrackPanel(this);
			// Centres on the first recorded point, if the track has any.
			if (!trackPoints.isEmpty()) {
				GAHGeoPoint geoPoint = trackPoints.get(0);
				view.setCenter(geoPoint.getLatitude(), geoPoint.getLongitude());
			}
			// The first moment is shown with trackIndex still at 0, which matches the
			// rewind/forward state that showMoment computes.
			if (trackMomentIds.size() > 0) {
				showMoment(trackByMomentId.get(trackMomentIds.get(0)));
			}
			
		}

	}

	// type 2 creates a Google map, any other value the offline tile map
	private void setupMapView(int type) {
		// The zoom of the previous view is kept, and is restored only when it was above 0.
		int zoom = 0;
		if (view != null) {
			zoom = view.getZoom();
			view.release();
		}

		FrameLayout layout = (FrameLayout) findViewById(R.id.map_container);
		if (type == 2) {
			MapView mapView = new MapView(this, "YOUR_MAPS_API_KEY");
			mapView.setClickable(true);
			mapView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT));
			layout.addView(mapView);
			// Both branches pass the shared mapLayers list, so the overlays set up earlier stay
			// when the view is swapped.
			view = new GoogleMapDelegate(mapView, mapLayers);
		} else {
			GAHMapView mapView = new GAHMapView(this, null);
			mapView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT));
			layout.addView(mapView);
			view = mapView;
			// The offline map starts with the default tile sources; initialize may replace them
			// with the tour's preferred map.
			mapView.setLayers(getTileSources(null));
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			int widthPixels = displayMetrics.widthPixels;
			int heightPixels = displayMetrics.heightPixels;
			GAHMapView.doNothing();
			mapView.setItems(mapLayers);
		}
		if (zoom > 0) {
			view.setZoom(zoom);
		}
		// A new view has no touch listener, so it is attached again each time.
		attachTouchListener();
	}

	/**
	 * trackId 0 means all moments, and that case is skipped entirely when category 1 is disabled.
	 * Any other id loads only that track's moments. The group is cleared before loading, so
	 * calling this again rebuilds it instead of duplicating markers.
	 */
	private void loadMoments(int trackId) {
		view.ensureItem("track_layer");
		OverlayGroup momentGroup = view.ensureItem("moment_poi");
		momentGroup.clear();
		MomentStore momentStore = app.getService(MomentStore.class);
		PoiManager poiService= app.getService(PoiManager.class);
		if (trackId == 0 && !poiService.isCategoryEnabled(1)) {
			return;
		}
		AudioModuleHolder navigationService = app.getService(AudioModuleHolder.class);
		for (Moment moment : (
				trackId == 0 ? momentStore.getAllMoments() : momentStore.getMomentsByTrack(trackId)
		)) {
			MomentOverlayItem item = null;
			// In one_poi and track modes the highlighted marker object is reused, so its highlight
			// is kept.
			if ((mode == MODE_ONE_POI || mode == MODE_TRACK) && currentTrack != null && currentTrack.getMoment().getId() == moment.getId()) {
				item = currentTrack;
			}
			if (item == null) {
				item = new MomentOverlayItem(app.getSettings(), moment);
			}
			momentGroup.addOverlay(item);
			trackByMomentId.put(moment.getId(), item);
			item.setListener(new TrackCompleteAction(this, navigationService, item));
		}
	}

	private boolean extraPoisLoaded = false;

	/**
	 * Fills "extra_poi" once per resume cycle; onPause clears extraPoisLoaded so the next
	 * resumeMap reloads it. If the active tour hides its route, the group is cleared and the flag
	 * is left unchanged.
	 */
	private void loadExtraPois() {
		AudioModuleHolder navigationService = app.getService(AudioModuleHolder.class);
		OverlayGroup group = view.ensureItem("extra_poi");
		LocationHandler hdr = navigationService.getHandler();
		if (hdr != null && hdr instanceof TourNavigator) {
			Tour tour = ((TourNavigator) hdr).getTour();
			if (tour != null && tour.isRouteInvisible()) {
				group.clear();
				return;
			}
		}
		if (!extraPoisLoaded) {
			extraPoisLoaded = true;
			group.clear();
			List<ExtraPOI> pois = poiService.getPoisForCategory(3);
			for (final ExtraPOI poi : pois) {
				// Special POIs, main category 1, and regular POIs that are not open now are left
				// off the map.
				if (poi.getMainCategory() == PoiCategory.CATEGORY_SPECIAL
						|| poi.getMainCategory() == 1) {
					continue;
				}
				if (poi.getMainCategory() == PoiCategory.CATEGORY_REGULAR && !poi.isOpenNow()) {
					continue;
				}

				ExtraPoiOverlay poiMarker = new ExtraPoiOverlay(poi, app.getSettings());
				// In one_poi mode the previously selected POI is swapped for its freshly built
				// marker, so the highlight carries over.
				if (selectedItem != null && mode == MODE_ONE_POI && poiMarker.getExtraPOI().getId() == selectedItem.getExtraPOI().getId()) {
					selectedItem = poiMarker;
					poiMarker.setHighlighted(true);
				}
				// A POI with priority 1 and a sound file is handed to the location handler as its
				// map listener instead of getting a tap listener.
				if (poi.getPriority() == 1 && poi.getSoundFileId() != 0) {
					navigationService.getHandler().setMapListener(poiMarker);
				} else {
					poiMarker.setTapListener(new PoiSelectAction(this, navigationService, poi, poiMarker));
				}
				group.addOverlay(poiMarker);
			}
		}
	}


	private void attachTouchListener() {
		view.setOnTouchListener(new MapTouchListener(this));
	}

	boolean offlineMapAvailable = true;

	private Timer offlineTimer = null;

	/**
	 * Sets offlineMapAvailable for the current centre. At zoom 0 or above MapAssets.defaultZoom it
	 * is simply true. Otherwise the centre is turned into a tile: lonToTileX and latToTileY give
	 * pixels, and dividing by 256 gives the tile index, so pixel x 35840 becomes tile 140. The
	 * tile counts as available if mapsDir/zoom/x/y.png exists, for example
	 * mapsDir/12/2260/1450.png.
	 */
	final void checkOfflineMaps() {
		if (view.getZoom() > 0) {
			if (view.getZoom() <= MapAssets.defaultZoom) {
				GAHGeoPoint centerPoint = view.getCenter();
				long x = MercatorMath.lonToTileX(centerPoint.getLongitude(),
						view.getZoom());
				long y = MercatorMath.latToTileY(centerPoint.getLatitude(),
						view.getZoom());

				// pixel coordinates to tile indices
				x = x / 256;
				y = y / 256;
				offlineMapAvailable = false;

				String mapPath = MapAssets.mapsDir + "/"+ view.getZoom()
						+ "/" + x + "/" + y + ".png";
				File file = new File(mapPath);

				offlineMapAvailable = file.exists();

				// Otherwise it checks the MapManager packages, skipping those with order 3. An
				// entry matches when getOffsetX equals the zoom, x lies between getOffsetY and
				// getWidth, and y lies between getHeight and getPadding, all bounds inclusive. The
				// first match ends both loops.
				if (!offlineMapAvailable) {
					MapManager mapManager = app.getService(MapManager.class);
					List<MapPackage> maps = mapManager.getMaps();
					for (MapPackage map : maps) {
						if (map.getOrder() == 3) {
							continue;
						}
						for (PanelMetrics reg : map.getItems()) {
							if (reg.getOffsetX() != view.getZoom()) {
								continue;
							}
							if (reg.getOffsetY() <= x
									&& x <= reg.getWidth()) {
								if (reg.getHeight() <= y
										&& y <= reg.getPadding()) {
									offlineMapAvailable = true;
									break;
								}
							}
						}
						if (offlineMapAvailable) {
							break;
						}
					}
				}
				// The blink task starts at once and repeats every 500 ms. The null check keeps a
				// single timer; stopOfflineTimer cancels it and resets the maps icon.
				if (!offlineMapAvailable) {
					if (offlineTimer == null) {
						offlineTimer = new Timer();
						offlineTimer.schedule(new BlinkTimerTask(this), 0, 500);
					}
				} else {
					stopOfflineTimer();
				}
			} else {
				offlineMapAvailable = true;
			}
			
		} else {
			offlineMapAvailable = true;
		}
	}

	/**
	 * Appends rows to maps_panel.container without clearing it, so callers clear it first with
	 * hideMapsPanel, as onHide does. Download rows are added only when the centre lacks offline
	 * tiles.
	 */
	final void showMapsPanel() {
		MapManager mapService = app.getService(MapManager.class);
		LinearLayout contentPanel = (LinearLayout) findViewById(R.maps_panel.container);

		if (!offlineMapAvailable) {
			View headerView = getLayoutInflater().inflate(
					R.layout.maps_panel_list_header, null);
			contentPanel.addView(headerView, LayoutParams.FILL_PARENT, 30);
			// sizes and labels are matched by index: the row labelled "3 x 3 km" passes 1500 to
			// PopupShowListener.
			int[] sizes = new int[] { 500, 1000, 1500, 2000, 2500 };
			String[] labels = new String[] { "1 x 1 km", "2 x 2 km",
					"3 x 3 km", "4 x 4 km", "5 x 5 km" };

			View item = null;

			for (int index = 0; index < sizes.length; index++) {
				item = getLayoutInflater().inflate(
						R.layout.maps_panel_list_item, null);

				contentPanel.addView(item, LayoutParams.FILL_PARENT, 50);
				item.findViewById(R.maps_panel_list_item.download)
						.setVisibility(View.VISIBLE);
				item.findViewById(R.maps_panel_list_item.progressbar)
						.setVisibility(View.GONE);

				TextView itemTitle = (TextView) item
						.findViewById(R.maps_panel_list_item.title);
				itemTitle.setText(labels[index]);

				item.findViewById(R.maps_panel_list_item.size).setVisibility(
						View.GONE);

				// Copied into a final local so that each listener gets its own row's value.
				final int areaSize = sizes[index];
				item.findViewById(R.maps_panel_list_item.download)
						.setOnClickListener(new PopupShowListener(this, mapService, areaSize));
			}
			// item is the last row here, so only the final row loses its separator line.
			item.findViewById(R.maps_panel_list_item.gray_line).setVisibility(
					View.GONE);
		}
		View headerView2 = getLayoutInflater().inflate(
				R.layout.maps_panel_list_header, null);
		TextView headerTitle = (TextView) headerView2.findViewById(R.maps_panel_list_header.title);
		headerTitle.setText(languageService.getText("MapListOtherMaps"));
		contentPanel.addView(headerView2, LayoutParams.FILL_PARENT, 30);

		mapService.showMapList(this, contentPanel, bitmapCache, null);
	}

	final void hideMapsPanel() {
		LinearLayout contentPanel = (LinearLayout) findViewById(R.maps_panel.container);

		contentPanel.removeAllViews();
	}

	private void stopOfflineTimer() {
		if (offlineTimer != null) {
			offlineTimer.cancel();
			offlineTimer.purge();
			offlineTimer = null;
		}
		((ImageView)findViewById(R.track_panel.maps_image)).setImageResource(R.drawable.map);
	}

	/**
	 * Centres on the moment, shows its pictures and makes it the only highlighted marker. Rewind
	 * and forward use trackIndex, which the caller must set first: with 3 moments, index 0 enables
	 * forward only and index 2 enables rewind only. Outside track mode both stay disabled.
	 */
	private void showMoment(MomentOverlayItem item) {
		MomentStore momentService = app.getService(MomentStore.class);
		Moment m = item.getMoment();

		view.setCenter(m.getCoordinate().getLatitude(), m.getCoordinate()
				.getLongitude());
		infoPanel.hideExtraPoi();
		infoPanel.showMoments(m.getId(), momentService
				.getPictures(m));
		if (selectedItem != null) {
			selectedItem.setHighlighted(false);
			selectedItem = null;
		}
		if (currentTrack != null) {
			currentTrack.setHighlighted(false);
		}
		currentTrack = item;
		item.setHighlighted(true);
		sidePanel.setUpDownEnabled(false);
		sidePanel
				.setRewindEnabled(mode == MODE_TRACK && trackIndex > 0);
		sidePanel.resetPlayState();
		sidePanel.setForwardEnabled(mode == MODE_TRACK
				&& trackIndex < trackMomentIds.size() - 1);
		sidePanel.setCloseEnabled(true);
		sidePanel.show();
		sidePanel.resetPlayState();
		if (mode == MODE_TRACK) {
			sidePanel.setForwardListener(new ShowPanelAction(this));
			sidePanel.setRewindListener(new HidePanelAction(this));
		}
		// contextId may be null. RecordAudioAction is still installed, but without a sound the
		// audio buttons are not bound and up/down stays disabled.
		String contextId = momentService.getContext(m).sound;
		// Audio controls are enabled only when the moment has a sound. The play listener is
		// set either way.
		if (contextId != null) {
			// has audio
			sidePanel.bindButtons();
			sidePanel.showPlaying(true);
			sidePanel.setUpDownEnabled(true);
		} 
		
		AudioPlayer player = app.getService(AudioPlayer.class);
		sidePanel.setPlayPauseListener(new RecordAudioAction(this, contextId, player));
	}
	
	/**
	 * MapEventListener callbacks: each applies the change, redraws and then rechecks offline tile
	 * coverage for the new view.
	 */
	@Override
	public final void onPositionChanged(double latitude, double longitude) {
		view.setCenter(latitude, longitude);
		view.redraw();
		checkOfflineMaps();
	}

	@Override
	public final void onZoomChanged(int zoomLevel) {
		view.setZoom(zoomLevel);
		view.redraw();
		checkOfflineMaps();
	}


	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a placeholder layout is set here. The real layout, view and panels come from
		// initialize, so methods that use view must not run before it.
		setContentView(R.layout.transient_layout);
		
		bitmapCache = new BitmapCache();
		initPending = true;
		
		PersistentStore service = ((GuideAtHandApplication) getApplication()).getService(PersistentStore.class);
		if (service.hasKey("mapFollowState")) {
			followUser  = (Boolean) service.get("mapFollowState");
		}

	}

	/**
	 * Clears the three callbacks that initLocation installs and releases the view and the bitmap
	 * cache; a failure while clearing the cache is only logged.
	 */
	@Override
	protected void onDestroy() {
		LocationProvider locService = app.getService(LocationProvider.class);
		locService.setLocationCallback(null);
		locService.setOrientationCallback(null);
		locService.setStatusCallback(null);
		app.getService(MapManager.class).clearViews();
		this.view.release();
		try {
			bitmapCache.clear();
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "Cannot clear bitmap cache!", e);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back is always consumed and routed through refresh, which shows a confirmation or finish
		// dialog instead of closing the screen at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			refresh();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	protected void onPause() {
		super.onPause();
		logger.info("map - onPause");
		// verbose records whether audio was playing, so that resumeMap can start it again only in
		// that case.
		AudioPlayer.verbose = !app.getService(AudioPlayer.class).isPaused();
		app.getService(MapManager.class).setListener(null);
		onShow();
		stopOfflineTimer();
		System.gc();
		// Forces loadExtraPois to rebuild its group on the next resumeMap.
		extraPoisLoaded = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
		
		String msg = app.getService(LanguageManager.class).getText("loading");

		// Falls back to "Loading" when the language manager has no text for "loading".
		if (msg == null || "".equals(msg)) {
			msg = "Loading";				
		}
		final AlertDialog loadDialog = new AlertDialog.Builder(this).setMessage(msg + " ...").show();
		// The dialog is handed to DismissDialogTask, which is posted to run 100 ms later.
		new Handler().postDelayed(new DismissDialogTask(this, loadDialog), 100);
		
		app.getService(MapManager.class).setListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		started = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		logger.info("map - onStop");
		AudioPlayer player = app.getService(AudioPlayer.class);
		player.detachSeekBar(this);
		AudioPlayer.verbose = !player.isPaused();
		// In one_poi mode, refresh sets returnToMap, so audio keeps playing while the screen goes
		// back to the map; the flag is then reset for the next stop.
		if (!returnToMap) {
			player.pause();
		}
		returnToMap = false;
		
		PersistentStore service = app.getService(PersistentStore.class);
		service.put("mapFollowState", Boolean.valueOf(followUser));
	}

	/**
	 * Does nothing in track and one_poi modes. Otherwise it installs the status, orientation and
	 * location callbacks that onDestroy clears, and sets up the GPS-sim button and the position
	 * layer.
	 */
	protected final void initLocation() {
		if (mode == MODE_TRACK || mode == MODE_ONE_POI) {
			return;
		}

		refreshRequested = false;

		locationService = app.getService(LocationProvider.class);

		locationService.setStatusCallback(new GpsIconUpdater(this));
		locationService.setOrientationCallback(new ZoomListener(this));
		locationService.setLocationCallback(new LocationListener2(this));

		PersistentStore service = app.getService(PersistentStore.class);
		if (service.hasKey("gps_sim_enabled")) {
			findViewById(R.map.gps_sim).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.map.gps_sim).setVisibility(View.GONE);
		}
		ImageView gpsSim = (ImageView) findViewById(R.map.gps_sim);
		// When location updates are not running, simulation is marked active and panning is
		// disabled.
		if (!locationService.isUpdating() && gpsSim != null) {
			gpsSim.setImageResource(R.drawable.infopanel_gps_sim_on);
			gpsSimActive = true;
			view.setPanEnabled(false);
		}

		findViewById(R.map.gps_sim).setOnClickListener(
				new GpsSimToggle(this));

		OverlayGroup posGroup = view.ensureItem("position");
		// Clearing first keeps a single position marker however often this runs.
		posGroup.clear();
		posGroup.addOverlay(positionLayer);

		Location location = locationService.getLocation();
		if (location != null) {
			positionLayer.setLocation(new GAHGeoPoint(location));
			// The view jumps to the fix only when follow is on; the offline check runs whenever a
			// fix exists.
			if (followUser) {
				view.setCenter(location.getLatitude(), location.getLongitude());
			}
			checkOfflineMaps();
		}
	}

	@Override
	public final void onShow() {
		view.reloadTiles();
		view.redraw();
	}

	/**
	 * Redraws, rechecks coverage, and then clears and rebuilds the maps panel, so the download
	 * rows appear only when offlineMapAvailable is false.
	 */
	@Override
	public final void onHide() {
		onShow();
		checkOfflineMaps();
		
		hideMapsPanel();
		showMapsPanel();
	}

	boolean gpsSimActive;

	/**
	 * Restores state after returning to the map. It syncs the play button with the verbose flag
	 * saved at pause or stop, drops the last moment if it is empty, reloads markers, reattaches
	 * the seek bar and touch listener, and handles pendingRefresh.
	 */
	protected final void resumeMap() {
		AudioPlayer player = app.getService(AudioPlayer.class);
		if (player.hasPlayer()) {
			sidePanel.showPlaying(!AudioPlayer.verbose);
		}
		if (TrackRecorder.poiPending && sidePanel.isPlaying()) {
			sidePanel.showPlaying(true);
		}
		try {
			MomentStore momentService = app.getService(MomentStore.class);
			Moment moment = momentService.getLastMoment();
			if (moment != null && momentService.isEmpty(moment)) {
				momentService.deleteMoment(moment);
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "Cannot check last moment!", e);
		}
		if (mode != MODE_ONE_POI) {
			if (this.mode == MODE_TRACK) {
				loadMoments(getIntent().getExtras().getInt("track_id"));				
			} else {
				loadMoments(0);
				loadExtraPois();
			}
		}
		findViewById(R.infopanel.container).setVisibility(View.GONE);
		player.attachSeekBar(this);
		// Audio restarts only when it was playing before the pause and is paused now.
		if (player.isPaused() && AudioPlayer.verbose) {
			player.start();
		}
		attachTouchListener();
		AudioModuleHolder navigationService = app.getService(AudioModuleHolder.class);
		if (navigationService.getHandler() != null) {
			navigationService.getHandler().release();
		}
		if (mode == MODE_ONE_POI) {
			player.setCompletionCallback(new ResumeListener(this));
		}
		if (pendingRefresh) {
			if (mode == MODE_EXPLORE || mode == MODE_DEFAULT) {
				loadMoments(0);
			}
			if (navigationService.getHandler() != null) {
				if (navigationService.getHandler() instanceof TourNavigator) {
					((TourNavigator)navigationService.getHandler()).registerAudio();
				}
			}
			player.continuePlayback();
		}
		pendingRefresh = false;
		checkOfflineMaps();
		
		// If the moment shown in the info panel has been deleted meanwhile, the panel, the audio
		// and the side panel are closed.
		if (infoPanel.getMomentPosition() > 0) {
			if (app.getService(MomentStore.class).getMoment(
				infoPanel.getMomentPosition()) == null) {
				infoPanel.hideMoments();
				player.finish();
				sidePanel.hide();
			}
		}
	}

	public final void showFinishDialog() {
		TrackRecorder trackService = app.getService(TrackRecorder.class);
		trackService.showFinishDialog(this, new MapTrackCallback(this));
	}

	/**
	 * In tour mode with a ready handler, the user must confirm leaving through an exit dialog.
	 * Every other case, including a tour whose handler is not ready, goes straight to the track
	 * finish dialog.
	 */
	@Override
	public final void refresh() {
		if (this.mode == MODE_ONE_POI) {
			returnToMap = true;
		}
		if (mode == MODE_DEFAULT) {
			AudioModuleHolder handler = navigationService;
			if (handler.getHandler().isReady()) {
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(languageService.getText("TourExitText"))
						.setPositiveButton(languageService.getText("MapAlertYes"),
								new MapDialogOkListener(this)).setNegativeButton(
								languageService.getText("MapAlertNo"), null).show();
				return;
			}
		}
		showFinishDialog();
	}

	public final void shutdown() {
		app.getService(AudioPlayer.class).shutdown();
		System.gc();
		finish();
	}

	public final void enableFollow() {
		((ImageView) findViewById(R.track_panel.follow_image))
				.setImageResource(R.drawable.track_follow_on);
		followUser = true;
	}

}
