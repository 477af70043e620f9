/*
 * Android application object that serves as a global service registry and first-run installer. The
 * first getService or getSettings call runs init, which runs preInit once. preInit builds the
 * MapAssets settings, creates working directories, empties the temp directory, copies bundled
 * content, config and databases into the app directory, constructs every Service and loads the
 * saved default language. init then has PoiManager load its categories and extra points. Services
 * are looked up by class in a shared map, and free shuts them all down before ending the process.
 */
package hu.miraria.guideathand_nyitottbalaton.application;

import android.app.Application;
import android.os.StatFs;
import android.util.Log;

import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.download_module.Downloader;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapManager;
import hu.miraria.guideathand_nyitottbalaton.controller.AudioModuleHolder;
import hu.miraria.guideathand_nyitottbalaton.moments_module.MomentStore;
import hu.miraria.guideathand_nyitottbalaton.notify.C2dmRegistrar;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.tour_module.TourLoader;
import hu.miraria.guideathand_nyitottbalaton.track_module.TrackRecorder;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.DesStreams;
import hu.miraria.guideathand_nyitottbalaton.utils.FileUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;
import hu.miraria.guideathand_nyitottbalaton.utils.LicenseManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideAtHandApplication extends Application {
	
	/**
	 * Set in onCreate, so getInstance returns null until the platform has created the application.
	 */
	private static GuideAtHandApplication instance = null;
	
	private AppLogger logger = new AppLogger(this.getClass().getName());
	
	/**
	 * Keyed by the class each service was registered under; getService casts the stored value back
	 * to that class.
	 */
	private Map<Class, Service> services;
	
	private MapAssets settings = null;
	
	/**
	 * One-shot flag: once it is set, init does nothing again, even if the first run failed
	 * partway.
	 */
	private boolean initialized = false;
	
	private boolean servicesRegistered = false;
		
	/**
	 * Re-copies the bundled language text files when the stored content version is older than this
	 * build's 2012031701, then records the new version. If no version is stored, only the version
	 * is written, because copyAssetsToContent has already placed the current files. It reads
	 * PersistentStore, so it must run after registerServices.
	 */
	private void checkLanguage() {
		PersistentStore store = getService(PersistentStore.class);
		if (store.hasKey("current_version_1"))	{
			// A stored value that is not a number throws here, outside any try; the exception
			// leaves preInit and is logged by init. Example: a stored "2012010100" is below
			// 2012031701, so the texts files are copied.
			long version = Long.parseLong((String)store.get("current_version_1"));
			//Content version of this build
			if (version < 2012031701L) {
				//Language update
				try {
					final String[] files = getAssets().list("content");
					for (String file : files) {
						try { 
							// Only assets whose name starts with texts are refreshed; the other
							// content files keep their installed copies.
							if (file.startsWith("texts")) {
								File outFile = new File(MapAssets.appDir + "/content/" + file);
								FileUtils.copyStream(getAssets().open("content/" + file), 
										new FileOutputStream(outFile));
							}
						} catch (Exception ex) { 
							// A failed file is logged and skipped, so the version is still
							// advanced after the loop.
							logger.error("Cannot copy language asset: " + file, ex);
						}
					}
					store.put("current_version_1",
							Integer.toString(2012031701));
				} catch (Exception e) {
					logger.error("Cannot copy language assets!", e);
				}
			}
		} else {
			//No current version key
			store.put("current_version_1",
					Integer.toString(2012031701));
		}
	}
	
	//Clear dir
	private void clearDir(File dir) {
		// Depth-first: a subdirectory is emptied before its own entry is deleted, because
		// File.delete does not remove a non-empty directory. The directory passed in is kept.
		// Example: temp/a/b.txt removes b.txt, then a, and leaves temp empty.
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				clearDir(f);
			}
			f.delete();
		}
	}
	
	//Copy assets to actual version
	private void copyAssetsToContent() {
		//Check if already copied
		try {
			// The bundled languages_version.txt is compared with the installed copy. When none is
			// installed, or the bundled text sorts after it by compareTo, every content asset is
			// overwritten.
			final String assetVersions = new String(DesStreams.readStream(getAssets().open("content/languages_version.txt")));
			File currentVersionFile = new File(MapAssets.appDir + "/content/languages_version.txt");
			String currentVersions = null;
			if (currentVersionFile.exists()) {
				currentVersions = new String(DesStreams.readStream(new FileInputStream(currentVersionFile)));
			}
			//Copy or not to copy?
			boolean doCopy = (currentVersions == null) || assetVersions.compareTo(currentVersions) > 0;
			//Set .nomedia for content dir
			FileOutputStream fos = new FileOutputStream(MapAssets.appDir + "/content/.nomedia");
			// Writes a .nomedia marker, the Android convention that keeps the media scanner from
			// indexing these directories.
			fos.write("PhkCHRMZC1g0mQsCFItYVVgQDAwIQldXFB5WHQsMFxYMFwoRCx1WEA0=".getBytes());
			fos.close();
			//Set .nomedia for maps dir
			fos = new FileOutputStream(MapAssets.appDir + "/maps/.nomedia");
			fos.write("PhkCHRMZC1g0mQsCFItYVVgQDAwIQldXFB5WHQsMFxYMFwoRCx1WEA0=".getBytes());
			fos.close();
			//Set .nomedia for moments dir
			fos = new FileOutputStream(settings.momentsDir + "/.nomedia");
			fos.write("PhkCHRMZC1g0mQsCFItYVVgQDAwIQldXFB5WHQsMFxYMFwoRCx1WEA0=".getBytes());
			fos.close();
			// languages_version.txt is itself one of the listed content assets, so copying it
			// records the new installed version for the next start.
			final String[] files = getAssets().list("content");
			for (String file : files) {
				try { 
					File outFile = new File(MapAssets.appDir + "/content/" + file);
					// A missing file is copied even when no version change was found; an existing
					// one is replaced only on a version change.
					if (!outFile.exists() || doCopy) {
						FileUtils.copyStream(getAssets().open("content/" + file), 
								new FileOutputStream(outFile));
					}
				} catch (Exception ex) { 
					logger.error("Cannot copy asset: " + file, ex);
				}
			}
			//Log copyied
			logger.info("Content refreshed from assets!");	
		} catch (Exception e) {
			// A failure before the loop, such as a marker file that cannot be written, skips the
			// whole copy and is only logged.
			logger.error("Cannot copy assets to content!", e);
		}
	}
	
	//Copy POIS
	private void copyPoisDB() {
		try {
			File outFile = new File(MapAssets.appDir + "/content/pois.db");
			// The database is copied only when absent, so one already on the device is never
			// replaced by the bundled copy; tracks.db and maps.db use the same check.
			if (!outFile.exists()) {
				FileUtils.copyStream(getAssets().open("pois.db"), 
						new FileOutputStream(outFile));
			}
		} catch (Exception e) {
			logger.error("Cannot copy pois.db!", e);
		}
	}
	
	//Copy Tracks
	private void copyTracksDB() {
		try {
			File outFile = new File(MapAssets.appDir + "/content/tracks.db");
			if (!outFile.exists()) {
				FileUtils.copyStream(getAssets().open("tracks.db"), 
						new FileOutputStream(outFile));
			}
		} catch (Exception e) {
			logger.error("Cannot copy tracks.db!", e);
		}
	}

	public static GuideAtHandApplication getInstance() {
		return instance;
	}
	
	{
		// The instance initializer runs during construction, so the map exists before onCreate or
		// any lookup.
		services = new HashMap<Class, Service>();
	}
	
	//Register service
	private void registerService(Class clazz, Service service) {
		services.put(clazz, service);
	}
	
	public void clearTemp() {
		//Clear temp
		try {
			// Removes everything under the temp directory but keeps the directory itself; errors
			// are logged, not thrown.
			File temp = new File(settings.tempDir);
			clearDir(temp);
		} catch (Exception e) {
			logger.error("Cannot delete temp files!", e);
		}
	}
	
	public void copyMapsDB() {
		try {
			File outFile = new File(MapAssets.getCurrentContentDir() + "maps.db");
			if (!outFile.exists()) {
				FileUtils.copyStream(getAssets().open("maps.db"), 
						new FileOutputStream(outFile));
			}
		} catch (Exception e) {
			logger.error("Cannot copy maps.db!", e);
		}
	}
	
	/**
	 * Calls shutdown on each registered service, drops the registry and settings, then ends the
	 * process with System.exit(0), so nothing after this call runs.
	 */
	public void free() {
		//Free services
		if (services != null) {
			for (Service service : services.values()) {
				service.shutdown();
			}
		}
		//Clear
		services = null;
		settings = null;
		//Exit
		System.exit(0);
	}
	
	public long getFreeStorageSpace() {
		StatFs stat = new StatFs(MapAssets.externalStorageDir);
		// The block count is widened to long before multiplying. For example, 1,000,000 blocks of
		// 4096 bytes gives 4,096,000,000, which would overflow an int.
		return (long)stat.getAvailableBlocks() * stat.getBlockSize();
	}
	
	/**
	 * Triggers the one-time initialization before the lookup; returns null for a class that was
	 * never registered.
	 */
	public <T> T getService(Class<T> clazz) {
		//Init
		init();
		//Return the service
		return (T)services.get(clazz);
	}
	
	/**
	 * Plain lookup that does not trigger init, for callers that must not start initialization.
	 */
	public <T> T getServiceWOCheck(Class<T> clazz) {
		//Return the service
		return (T)services.get(clazz);
	}
	
	public MapAssets getSettings() {
		init();
		return settings;	
	}
	
	public void init() {
		//Init
		if (!initialized) {
			// Set before any work, so getService calls made during initialization do not re-enter
			// this block.
			initialized = true;	
			Log.i(this.getClass().getName(), "Init app!");
			
			try {				
				preInit();
				
				PoiManager poiManager = this.getService(PoiManager.class);
				try {
					//Load categories
					poiManager.loadCategories();
					//Load extra points
					poiManager.loadExtraPois();
				} catch (Exception ex) {
					// Rethrown unchanged to the outer catch, which logs it; a failure in preInit
					// or in POI loading ends initialization with no retry.
					throw ex;
				}
			} catch (Exception e) {
				Log.e(this.getClass().getName(), "Cannot initialize application!", e);
			}
		}		
	}

	public void loadConfig() {
		try {
			// These defaults are set first, so entries in config.json with the same keys replace
			// them.
			settings.stringSettings.put("defaultGroupTitleKeyInEventPOIDataVC", "EventsMorePoi");
			settings.stringSettings.put("defaultGroupTitleKeyInNonEventPOIDataVC", "PoiMoreEvents");
			
			// Expects an object holding a config array of key and value pairs; the text passes
			// through FormatUtils.stripBeforeBrace before parsing. An error partway keeps the
			// entries already read.
			String jsonText = new String(DesStreams.readStream(getAssets().open("config.json")));
			JSONObject jsonObject = new JSONObject(FormatUtils.stripBeforeBrace(jsonText));
			JSONArray json = jsonObject.getJSONArray("config");
			for (int i = 0; i < json.length(); i++) {
				JSONObject jo = json.getJSONObject(i);
				// Each value is stored as a string. A max_zoom entry also sets the static
				// MapAssets.defaultZoom, and a non-numeric value there is caught and logged below.
				settings.stringSettings.put(jo.getString("key"), jo.getString("value"));
			}
			//Max zoom
			if (settings.stringSettings.containsKey("max_zoom"))
				MapAssets.defaultZoom = Integer.valueOf(settings.stringSettings.get("max_zoom"));
			Log.i("config", settings.stringSettings.toString());
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "Cannot load config.json!", e);
		}
	}


	@Override
	public void onCreate() {
		super.onCreate();
		
		instance = this;
	}

	/**
	 * Order matters. The settings come first because every path comes from them. Services are
	 * registered only after the databases are copied. checkLanguage and the default-language step
	 * need the registered PersistentStore and LanguageManager.
	 */
	public void preInit() {
		// Flagged first, so service constructors that ask for a service get the partly built registry
		initialized = true;
		//Settings
		settings = new MapAssets(getResources(), this);

		//Mkdirs
		(new File(MapAssets.appDir)).mkdirs();
		(new File(settings.tempDir)).mkdirs();
		(new File(settings.momentsDir)).mkdirs();

		//Clear temp files 
		clearTemp();
		
		copyAssetsToContent();
		
		//Load config
		loadConfig();
		
		//Copy tracks
		copyTracksDB();
		
		//Copy maps db
		copyMapsDB();
		
		//Copy POIS
		copyPoisDB();
		
		//Register services
		registerServices();
		
		//Copy languages
		checkLanguage();
		
		//Set default lang
		try {
			// The language saved under default_language2 is loaded into the LanguageManager; if
			// none is saved, nothing is loaded.
			LanguageManager languageManager = this.getService(LanguageManager.class);
			PersistentStore persistentStore = this.getService(PersistentStore.class);
			if (persistentStore.hasKey("default_language2")) {
				languageManager.loadTexts((String)persistentStore.get("default_language2"));
			}
		} catch (Exception e) {
			logger.error("Cannot set default language!", e);
		}
	}

	/**
	 * Registration order matters: a service constructor that asks for another service gets it only
	 * if that service was registered earlier, as LocationProvider does with PersistentStore. Each
	 * service enters the map only after its constructor returns.
	 */
	public void registerServices() {
		if (!servicesRegistered) {
			//Register services
			registerService(PersistentStore.class, new PersistentStore());
			registerService(PoiManager.class, new PoiManager(this));
			registerService(TourLoader.class, new TourLoader(this));
			registerService(AudioModuleHolder.class, new AudioModuleHolder());
			registerService(AudioPlayer.class, new AudioPlayer(this));
			registerService(LanguageManager.class, new LanguageManager());
			registerService(LocationProvider.class, new LocationProvider(this));
			registerService(HttpService.class, new HttpService(this));
			registerService(Downloader.class, new Downloader(this));
			registerService(LicenseManager.class, new LicenseManager(this));
			registerService(MomentStore.class, new MomentStore(this));
			registerService(TrackRecorder.class, new TrackRecorder(this));
			registerService(MapManager.class, new MapManager(this));
			registerService(C2dmRegistrar.class, new C2dmRegistrar(this));
			//Flag
			servicesRegistered = true;
		}
	}
	
	/**
	 * Replaces the registry with fresh instances and reloads the saved default language; the new
	 * PersistentStore re-reads its file in its constructor.
	 */
	public void resetServices() {
		//Reset service list
		services = new HashMap<Class, Service>();
		servicesRegistered = false;
		//Register
		registerServices();
		//Set default lang
		try {
			LanguageManager languageManager = this.getService(LanguageManager.class);
			PersistentStore persistentStore = this.getService(PersistentStore.class);
			if (persistentStore.hasKey("default_language2")) {
				languageManager.loadTexts((String)persistentStore.get("default_language2"));
			}
		} catch (Exception e) {
			logger.error("Cannot set default language!", e);
		}
	}

}
