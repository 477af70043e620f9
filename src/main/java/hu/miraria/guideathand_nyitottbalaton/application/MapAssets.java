/*
 * Holds the app's storage layout, URL and limit constants, shared drawing paints and map icons for
 * the map screens. Static initialisation fixes the folder paths under external storage and the
 * sight URL patterns. The constructor creates the content, maps and walks folders, records screen
 * metrics and decodes the fixed icons and paints. Category icons are loaded on first request from
 * content files found through resolveContentPath, which tries the current content folder, then the
 * tour folder, then each walk folder. Loaded category icons are kept in per-kind maps for the life
 * of the instance.
 */
package hu.miraria.guideathand_nyitottbalaton.application;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Environment;
import android.util.Log;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.bitmap.BitmapLoader;
import hu.miraria.guideathand_nyitottbalaton.bitmap.PixelBuffer;
import hu.miraria.guideathand_nyitottbalaton.poi_module.PoiManager;
import hu.miraria.guideathand_nyitottbalaton.tour_module.TourLoader;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageTransforms;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class MapAssets {
	/**
	 * Read once when the class loads, so later changes to external storage are not picked up.
	 */
	public static final String externalStorageDir;
	public static final String appDir;
	public static final String appDirPrefix;
	public static final byte[] keyBytes;
	/**
	 * Static and not final, so callers can change the shared default zoom at run time.
	 */
	public static int defaultZoom;
	
	public static final Pattern localizedSightPattern;
	public static final Pattern sightUrlPattern;
	
	private AppLogger logger = new AppLogger(getClass().getName());
	
	public static String clientId, mapsDir, walksDir, contentDir;
	/**
	 * Starts equal to contentDir; only setContentDir changes it, while contentDir stays as the
	 * last-resort lookup folder.
	 */
	private static String currentContentDir;
	public static final String persistentStoreDir;
	public final String tourDataName = "tourdata";
	public final String extraPoisKey = "extra_pois";
	/**
	 * Set in the constructor from appDir, but neither this folder nor momentsDir is created here.
	 */
	public final String tempDir;
	public final String momentsDir;
	
	public final String downloadUpdatesUrl = "http://download.travelapp.example/get_updates.php?version=6&world=main";
	public final String websiteUrl = "http://by.travelapp.example/";
	public final String momentMusicUrl = "http://moments.travelapp.example/musics_";
	public final String poiReviewUrl = "http://travelapp.example/get_poi_review";
	public final String statisticsUrl = "http://travelapp.example/statistics";
	/**
	 * Filled with String.format in argument order: id (integer), language (string), row id
	 * (integer), scheme (string).
	 */
	public final String writeReviewUrlFormat = "http://travelapp.example/write_review.html?id=%d&lang=%s&rowid=%d&scheme=%s";
	
	public static float screenDensity = 1.0F;
	public static int screenWidth = 0, screenHeight = 0;
	public final int maxPoiCount = 100;
	public final int maxRecordAudioTimeInMinutes = 120;
	
	public final int dataVersion = 2012031701;
	
	/**
	 * 120000 ms is two minutes.
	 */
	public final int updateIntervalMillis = 120000;
	
	/**
	 * Starts empty; nothing in this class reads or writes it.
	 */
	public Map<String, String> stringSettings = new HashMap<String, String>();
	
	/**
	 * Each cache maps a category id to its decoded icon; failed loads are not stored, so they are
	 * tried again on the next request.
	 */
	private Map<Integer, PixelBuffer> commonPoiIconCache = new HashMap<Integer, PixelBuffer>();
	private Map<Integer, PixelBuffer> commonPoiInvertIconCache = new HashMap<Integer, PixelBuffer>();
	private Map<Integer, PixelBuffer> closedPoiIconCache = new HashMap<Integer, PixelBuffer>();
	private Map<Integer, PixelBuffer> genericIconCache = new HashMap<Integer, PixelBuffer>();
	private Map<Integer, PixelBuffer> categoryIconCache = new HashMap<Integer, PixelBuffer>();
	private Map<Integer, PixelBuffer> categoryBigIconCache = new HashMap<Integer, PixelBuffer>();
	
	static {
		externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		appDir = externalStorageDir + "/GuideAtHand_NyitottBalaton";
		appDirPrefix = appDir + "/";
		keyBytes = "<KEY_PLACEHOLDER>".getBytes();
		defaultZoom = 17;
		
		localizedSightPattern = Pattern.compile("^http://[w\\.]*travelapp\\.example/[a-z]+/sight/([0-9]+)$");
		sightUrlPattern = Pattern.compile("^http://[w\\.]*travelapp\\.example/sight/([0-9]+)$");
		
		clientId = "121";
		mapsDir = appDir + "/maps";
		walksDir = appDir + "/walks";
		contentDir = appDir + "/content/";
		currentContentDir = appDir + "/content/";
		persistentStoreDir = appDir + "/persistent_store";
	}
	
	/**
	 * Reflects the last setContentDir call, or appDir + "/content/" if none was made.
	 */
	public static String getCurrentContentDir() {
		return currentContentDir;
	}
	
	/**
	 * Returns the first existing candidate; if none exists it still returns contentDir + name, so
	 * callers must handle a missing file. Example: name "a.gh" not in the current folder nor the
	 * tour folder but present in walks/w1 gives ".../walks/w1/a.gh".
	 */
	public static String resolveContentPath(String name) {
		String path = currentContentDir + name;
		if (!(new File(path)).exists()) {
			// The tour name is used directly as a folder path, so it must be a full path for this
			// lookup to hit.
			TourLoader tourLoader = GuideAtHandApplication.getInstance().getServiceWOCheck(TourLoader.class);
			if (tourLoader != null && tourLoader.getTourName() != null) {
				String tourDir = tourLoader.getTourName();
				path = tourDir + "/" + name;
				if ((new File(path)).exists()) {
					return path;
				}
			}
			
			// Walks entries are tried in the order listFiles returns, which is not fixed, so a
			// name present in two walks may resolve to either.
			for (File dir : new File(MapAssets.walksDir).listFiles()) {
				path = dir.getAbsolutePath() + "/" + name;
				if ((new File(path)).exists()) {
					return path;
				}
			}
			return MapAssets.contentDir + name;
		}
		
		return path;
	}
	
	public static String resolveScreenPath(String name) {
		// E.g. "menu.png" is looked up as "screens/menu.png" along the same search order.
		return resolveContentPath("screens/" + name);		
	}
	
	/**
	 * Changes only future lookups; icons already in the caches keep the paths they were loaded
	 * from.
	 */
	public static void setContentDir(String dir) {
		currentContentDir = dir;
		createDir(dir);
	}
	
	/**
	 * mkdirs leaves existing folders untouched and its boolean result is ignored, so a failure to
	 * create goes unnoticed here.
	 */
	public static void createDir(String dir) {
		(new File(dir)).mkdirs();
	}
	
	/**
	 * Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a known colour name and
	 * throws IllegalArgumentException for anything else.
	 */
	public static Paint createPaint(String color) {
		return createOutlinePaint(Color.parseColor(color));
	}
	
	/**
	 * Every outline paint is an anti-aliased 5-pixel stroke; only the colour differs.
	 */
	private static Paint createOutlinePaint(int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStrokeWidth(5);
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		return paint;
	}
	
	/**
	 * Static, so each new instance replaces these shared icons for all users.
	 */
	public static PixelBuffer noTileIcon, recommendedIcon, eventsIcon, videoPlayIcon;
	public PixelBuffer poiInactiveIcon;
	
	public PixelBuffer poiIcon1Map, poiIcon2Map, poiIcon3Map;
	public PixelBuffer poiIcon1MapInverse, poiIcon2MapInverse, poiIcon3MapInverse;
	
	public Bitmap positionDirectionBitmap;
	public PixelBuffer lookAroundInactiveIcon;
	public PixelBuffer lookAroundIcon;
	public PixelBuffer tourStartIcon, tourEndIcon;
	
	public Bitmap positionTargetBitmap;
	public PixelBuffer momentIcon;
	public PixelBuffer momentInvIcon;
	
	public Bitmap createPoiPhotoBitmap;
	
	public PixelBuffer favoriteOnIcon;
	public PixelBuffer favoriteOffIcon;
	
	public Paint routePaint, routeFillPaint;
	public Paint redStrokePaint;
	public Paint redFillPaint;
	public Paint shadowPaint, blackPaint, greenPaint, purplePaint;
	
	public MapAssets(Resources resources, GuideAtHandApplication application) {
		// The application reference must be set before any category icon getter runs, as each
		// getter asks it for the PoiManager.
		Log.i("settings", "external storage: " + externalStorageDir);
		this.application = application;
		this.tempDir = MapAssets.appDir + "/temp";
		this.momentsDir = MapAssets.appDir + "/moments";
		
		MapAssets.createDir(MapAssets.contentDir);
		MapAssets.createDir(MapAssets.mapsDir);
		MapAssets.createDir(MapAssets.walksDir);
		
		// These static screen values are overwritten each time an instance is built.
		screenDensity = resources.getDisplayMetrics().density;
		screenWidth = resources.getDisplayMetrics().widthPixels;
		screenHeight = resources.getDisplayMetrics().heightPixels;
		
		Bitmap tempBitmap = BitmapFactory.decodeResource(resources, R.drawable.notile);
		// The notile resource is scaled to exactly 256x256 and then the unscaled decode is
		// recycled, unless scaling returned that same bitmap.
		Bitmap tempBitmap2 = Bitmap.createScaledBitmap(tempBitmap, 256, 256, true);
		if (tempBitmap2 != tempBitmap) {
			// Written out in full because the imported BitmapLoader is the one in the bitmap
			// package, not the utils one.
			hu.miraria.guideathand_nyitottbalaton.utils.BitmapLoader.recycle(tempBitmap);
		}
		noTileIcon = new PixelBuffer(tempBitmap2);
		recommendedIcon = BitmapLoader.loadScaledResource(resources, R.drawable.ajanlott);
		eventsIcon = BitmapLoader.loadScaledResource(resources, R.drawable.events);
		videoPlayIcon = BitmapLoader.loadScaledResource(resources, R.drawable.video_play);
		
		this.poiIcon1Map = BitmapLoader.loadScaledResource(resources, R.drawable.poi_icon_1_map_big);
		this.poiIcon2Map = BitmapLoader.loadScaledResource(resources, R.drawable.poi_icon_2_map_big);
		this.poiIcon3Map = BitmapLoader.loadScaledResource(resources, R.drawable.poi_icon_3_map_big);
		
		this.poiIcon1MapInverse = BitmapLoader.loadScaledResource(resources, R.drawable.poi_icon_1_map_big_inverse);
		this.poiIcon2MapInverse = BitmapLoader.loadScaledResource(resources, R.drawable.poi_icon_2_map_big_inverse);
		this.poiIcon3MapInverse = BitmapLoader.loadScaledResource(resources, R.drawable.poi_icon_3_map_big_inverse);
		
		this.positionDirectionBitmap = BitmapFactory.decodeResource(resources, R.drawable.map_position_direction);
		this.lookAroundInactiveIcon = BitmapLoader.loadResource(resources, R.drawable.map_look_around_small_inactive);
		this.lookAroundIcon = BitmapLoader.loadResource(resources, R.drawable.map_look_around_small);
		this.tourStartIcon = BitmapLoader.loadResource(resources, R.drawable.map_tour_start);
		this.tourEndIcon = BitmapLoader.loadResource(resources, R.drawable.map_tour_end);
		
		this.poiInactiveIcon = BitmapLoader.loadScaledResource(resources, R.drawable.poi_icon_inactive);
		this.positionTargetBitmap = BitmapFactory.decodeResource(resources, R.drawable.map_position_target);
		this.momentIcon = BitmapLoader.loadResource(resources, R.drawable.poi_icon_moment);
		this.momentInvIcon = BitmapLoader.loadResource(resources, R.drawable.poi_icon_moment_inv);
		
		this.createPoiPhotoBitmap = ImageTransforms.roundCorners(BitmapFactory.decodeResource(resources, R.drawable.create_poi_photo), true);
		
		this.favoriteOnIcon = BitmapLoader.loadScaledResource(resources, R.drawable.favorite_cat_on);
		this.favoriteOffIcon = BitmapLoader.loadScaledResource(resources, R.drawable.favorite_cat_off);
		
		this.routePaint = new Paint();
		// Alpha 230 of 255 makes the route line about 90% opaque.
		this.routePaint.setColor(Color.argb(230, 93, 151, 172));
		this.routePaint.setStyle(Paint.Style.STROKE);
		this.routePaint.setStrokeWidth(2);
		this.routePaint.setAntiAlias(true);
		
		this.routeFillPaint = new Paint();
		// Alpha 38 gives a fill about 15% opaque, so the map shows through the route area.
		this.routeFillPaint.setColor(Color.argb(38, 0, 173, 238));
		this.routeFillPaint.setStyle(Style.FILL);
		this.routeFillPaint.setAntiAlias(true);
		
		this.redStrokePaint = new Paint();
		// Alpha 204 is 80% opacity; the matching fill below uses 76, about 30%.
		this.redStrokePaint.setColor(Color.argb(204, 191, 0, 0));
		this.redStrokePaint.setStyle(Paint.Style.STROKE);
		this.redStrokePaint.setStrokeWidth(2);
		this.redStrokePaint.setAntiAlias(true);
		
		this.redFillPaint = new Paint();
		this.redFillPaint.setColor(Color.argb(76, 191, 0, 0));
		this.redFillPaint.setStyle(Style.FILL);
		this.redFillPaint.setAntiAlias(true);
		
		// Alphas 179 and 165 give about 70% and 65% opacity for these outline paints.
		this.shadowPaint = createOutlinePaint(Color.argb(179, 0, 0, 102));
		this.blackPaint = createOutlinePaint(Color.argb(165, 0, 0, 0));
		this.greenPaint = createOutlinePaint(Color.argb(204, 0, 102, 0));
		this.purplePaint = createOutlinePaint(Color.argb(165, 128, 0, 128));
	}
	
	private GuideAtHandApplication application;
	
	/**
	 * Builds "commonpoi_<category name>.gh", e.g. category name "museum" gives
	 * "commonpoi_museum.gh", resolves it through resolveContentPath and caches the result. An
	 * unknown category or an unreadable file ends in the catch, is logged and gives null.
	 */
	public final PixelBuffer getCommonPoiIcon(int categoryId) {
		if (commonPoiIconCache.containsKey(categoryId)) {
			return commonPoiIconCache.get(categoryId);
		} else {
			try {
				PoiManager pm = application.getService(PoiManager.class);
				PixelBuffer pixelBuffer = BitmapLoader.loadStream(new FileInputStream(resolveContentPath("commonpoi_" + pm.getCategory(categoryId).getName() + ".gh")));
				commonPoiIconCache.put(categoryId, pixelBuffer);
				return pixelBuffer;
			} catch (Exception e) {
				logger.error("Cannot load common POI category: " + categoryId, e);
				return null;
			}
		}
	}
	
	/**
	 * Same as getCommonPoiIcon but reads "commonpoi_invert_<name>.gh" into its own cache.
	 */
	public final PixelBuffer getCommonPoiInvertIcon(int categoryId) {
		if (commonPoiInvertIconCache.containsKey(categoryId)) {
			return commonPoiInvertIconCache.get(categoryId);
		} else {
			try {
				PoiManager pm = application.getService(PoiManager.class);
				PixelBuffer pixelBuffer = BitmapLoader.loadStream(new FileInputStream(resolveContentPath("commonpoi_invert_" + pm.getCategory(categoryId).getName() + ".gh")));
				commonPoiInvertIconCache.put(categoryId, pixelBuffer);
				return pixelBuffer;
			} catch (Exception e) {
				logger.error("Cannot load common POI category: " + categoryId, e);
				return null;
			}
		}
	}
	
	/**
	 * Reads "commonpoi_<name>_closed.gh"; the suffix comes after the name, unlike the inverted
	 * variant's prefix.
	 */
	public final PixelBuffer getCommonPoiClosedIcon(int categoryId) {
		if (closedPoiIconCache.containsKey(categoryId)) {
			return closedPoiIconCache.get(categoryId);
		} else {
			try {
				PoiManager pm = application.getService(PoiManager.class);
				PixelBuffer pixelBuffer = BitmapLoader.loadStream(new FileInputStream(resolveContentPath("commonpoi_" + pm.getCategory(categoryId).getName() + "_closed.gh")));
				closedPoiIconCache.put(categoryId, pixelBuffer);
				return pixelBuffer;
			} catch (Exception e) {
				logger.error("Cannot load common POI category: " + categoryId, e);
				return null;
			}
		}
	}
	
	/**
	 * Reads "category_<name>.gh"; nulls from failed loads are never cached, so a missing file is
	 * looked up and logged on every call.
	 */
	public final PixelBuffer getCategoryIcon(int categoryId) {
		if (categoryIconCache.containsKey(categoryId)) {
			return categoryIconCache.get(categoryId);
		} else {
			try {
				PoiManager pm = application.getService(PoiManager.class);
				PixelBuffer pixelBuffer = BitmapLoader.loadStream(new FileInputStream(resolveContentPath("category_" + pm.getCategory(categoryId).getName() + ".gh")));
				categoryIconCache.put(categoryId, pixelBuffer);
				return pixelBuffer;
			} catch (Exception e) {
				logger.error("Cannot load common POI category icon: " + categoryId, e);
				return null;
			}
		}
	}
	
	/**
	 * Reads "category_<name>_big.gh" into a cache separate from the normal category icon, so both
	 * sizes can be held for one id.
	 */
	public final PixelBuffer getCategoryBigIcon(int categoryId) {
		if (categoryBigIconCache.containsKey(categoryId)) {
			return categoryBigIconCache.get(categoryId);
		} else {
			try {
				PoiManager pm = application.getService(PoiManager.class);
				PixelBuffer pixelBuffer = BitmapLoader.loadStream(new FileInputStream(resolveContentPath("category_" + pm.getCategory(categoryId).getName() + "_big.gh")));
				categoryBigIconCache.put(categoryId, pixelBuffer);
				return pixelBuffer;
			} catch (Exception e) {
				logger.error("Cannot load common POI category icon: " + categoryId, e);
				return null;
			}
		}
	}
}
