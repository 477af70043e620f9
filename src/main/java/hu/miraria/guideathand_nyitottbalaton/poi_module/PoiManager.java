/*
 * Loads and caches the app's points of interest and serves them to the screens as filtered,
 * grouped and sorted lists, while also keeping favourites, reminders, review ids and per-day view
 * statistics. Categories come from an encrypted per-language file, POI details from encrypted tour
 * and walk files, and the list data from the streamed extra_pois file plus moments and walk POIs,
 * all merged into one extraPois list. Most list queries read extraPois, so loadCategories and
 * loadExtraPois are expected to have run first. Results are cached against the last location,
 * category or loaded path, and any change that affects a list resets the matching guard field.
 * Statistics and review ids live in the pois.db SQLite file, and favourites and reminders live in
 * the PersistentStore.
 */
package hu.miraria.guideathand_nyitottbalaton.poi_module;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.util.Log;

import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.application.Service;
import hu.miraria.guideathand_nyitottbalaton.bitmap.PixelBuffer;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.moments_module.MomentStore;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.Moment;
import hu.miraria.guideathand_nyitottbalaton.notify.NotifyReceiver;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.OpenDay;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.OpenDayIntervall;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.OpenIntervall;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POI;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POIPicture;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.POIVoice;
import hu.miraria.guideathand_nyitottbalaton.poi_module.model.PoiCategory;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.DateFormatter;
import hu.miraria.guideathand_nyitottbalaton.utils.DesStreams;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageTransforms;
import hu.miraria.guideathand_nyitottbalaton.utils.JsonArrayWrapper;
import hu.miraria.guideathand_nyitottbalaton.utils.JsonObjectWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POI manager class
 */
public class PoiManager implements Service {

    /**
     * Logger tagged with the runtime class name, used by the methods that catch and report load
     * failures.
     */
    private AppLogger logger = new AppLogger(getClass().getName());
    /**
     * Owning application, used to look up the other services (store, location, language, moments)
     * and as the Context for alarms and resources.
     */
    private GuideAtHandApplication application;

    /** cached POI objects */
    private Map<Integer, POI> poisById = new HashMap<Integer, POI>();

    /** category filenames */
    private String categoriesFileName;

    /** cached categories */
    private List<PoiCategory> categories = new ArrayList<PoiCategory>();

    /** caegory enabled states */
    private HashMap<Integer, Boolean> categoryEnabled = new HashMap<Integer, Boolean>();

    /** cached sorted POIs */
    private List<ExtraPOI> sortedPoisCache;

    /** cached location */
    private Location cachedLocation = null;

    /** groups location */
    private Location groupsLocation = null;

    /** last location */
    private Location lastLocation = null;

    /** POI favorites. Maps poi id to boolean. */
    private HashMap<Integer, Boolean> poiFavorites = new HashMap<Integer, Boolean>();

    /** moment favorites. Maps moment id (which is equal with the related poi id)
      * to boolean */
    private HashMap<Integer, Boolean> momentFavorites = new HashMap<Integer, Boolean>();

    /** POI database connection */
    private SQLiteDatabase database;

    /** cached extra pois */
    private List<ExtraPOI> extraPois;

    /** cached events grouped by day */
    private List<DatedPoiGroup> dayGroups;

    /** file where extra pois come from */
    private String extraPoisFilePath;

    /** groups by poi */
    private List<PoiGroup> locationGroups;

    /** maps categoy id to category */
    private HashMap<Integer, PoiCategory> subCategories = new HashMap<Integer, PoiCategory>();

    /** pois with a reminder set */
    private ArrayList<Integer> reminderPoiIds = new ArrayList<Integer>();

    /**
     * Selects the filter mode of getPoisForCategory (0, 1, 2 or 3); changing it through that
     * method clears cachedLocation so the list is rebuilt.
     */
    private int lastCategory = 0;

    /** acitve categories list */
    private ArrayList<Integer> activeCategoryIds;

    /**
     * Starts at -1 so the first setCategoryFilter call with another id always builds
     * activeCategoryIds instead of returning early.
     */
    private int selectedCategory = -1;

    /**
     * Paired with selectedCategory so that setCategoryFilter can skip the work when neither
     * argument changed.
     */
    private boolean includeSubCategories = false;

    /** last loaded poi file - no need to reload it */
    private String loadedFilePath;

    /**
     * Restores favourites and reminders saved under the same keys that the add and remove methods
     * later write, so state survives restarts; maps absent from the store keep their empty
     * defaults.
     */
    public PoiManager(GuideAtHandApplication application) {
        this.application = application;

        // The casts assume the store returns exactly the HashMap or ArrayList that was put under
        // each key.
        PersistentStore store = application.getService(PersistentStore.class);
        if (store.hasKey("POIFavorites")) {
            this.poiFavorites = (HashMap<Integer, Boolean>) store.get("POIFavorites");
        }
        if (store.hasKey("MomentFavorites")) {
            this.momentFavorites = (HashMap<Integer, Boolean>) store.get("MomentFavorites");
        }
        loadReminders();
    }

    /**
     * Returns the first picture of the poi fitted to the given size, or the scaled category icon
     * 
     * @param poi Target poi
     * @param pWidth Preffered width
     * @param pHeight Preffered height
     * @return Poi picture
     */
    public static PixelBuffer getPoiBitmap(ExtraPOI poi, int pWidth, int pHeight) {
        // Tries the first picture, then the category icon, and returns null only when both fail;
        // any exception in either step moves on to the next step instead of reaching the caller.
        try {
            if (poi.getPictures().size() > 0) {
                POIPicture p = poi.getPictures().get(0);
                // Picture files are named after the picture id with a .gh suffix and resolved
                // inside the current content directory.
                String path = MapAssets.resolveContentPath(p.getId() + ".gh");
                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
                return new PixelBuffer(ImageTransforms.centerFit(bitmap, pWidth, pHeight));
            }
        } catch (Exception e) {
            Log.e(PoiManager.class.getName(), "Cannot get poi bitmap!", e);
        }
        // Fallback path, also reached when the poi has no pictures at all.
        try {
            PixelBuffer bitmap = GuideAtHandApplication.getInstance().getSettings()
                    .getCategoryIcon(poi.getMainCategory());
            // Scales the icon so its height matches the requested height; for a 64 pixel icon and
            // pHeight 32 the factor is 1.0f * 32 / 64 = 0.5, and the 1.0f keeps the division from
            // being done in integers.
            return bitmap.scaled(1.0f * pHeight / bitmap.getHeight());
        } catch (Exception e) {
            //not important
        }
        // Reached only when neither the picture nor the category icon could be produced.
        Log.e(PoiManager.class.getName(), "Cannot get poi bitmap! poi: " + poi.getId());
        return null;
    }

    /**
     * @return Value object wrapping the statistics stored in the database for the given poi and date.
     *              It creates a new database entry if there is not permanent data associated with a
     *              poi and date.
     */
    private PoiCounts getStatistics(int poiId, Date date) {
        // A row is keyed by poi id plus the formatted date, so each poi gets one counter row per
        // calendar day as DateFormatter renders it.
        Cursor c = getDatabase().query("PoiStatistics", null, "id = ? and date = ?",
                new String[] {String.valueOf(poiId), DateFormatter.format(date) }, null, null, null);
        PoiCounts counts = null;
        // Counters are read by column position 2 to 6, so the table's column order must match
        // quickView, detailView, openEmail, openWeb, openPhone as written by saveStatistics.
        if (c.moveToNext()) {
            counts = new PoiCounts(this);
            counts.quickViews = c.getInt(2);
            counts.detailViews = c.getInt(3);
            counts.emailOpens = c.getInt(4);
            counts.webOpens = c.getInt(5);
            counts.phoneOpens = c.getInt(6);
        }
        c.close();
        // Inserting the bare row here guarantees that the later update in saveStatistics finds a
        // row to change.
        if (counts == null) {
            // create a new database entry
            ContentValues values = new ContentValues();
            values.put("id", poiId);
            values.put("date", DateFormatter.format(date));
            getDatabase().insert("PoiStatistics", null, values);
            counts = new PoiCounts(this);
        }
        return counts;
    }

    /**
     * Writes back all five counters for the row keyed by id and formatted date; each record method
     * calls getStatistics first, so the row already exists.
     */
    private void saveStatistics(int poiId, Date date, PoiCounts counts) {
        ContentValues values = new ContentValues();
        values.put("quickView", counts.quickViews);
        values.put("detailView", counts.detailViews);
        values.put("openEmail", counts.emailOpens);
        values.put("openWeb", counts.webOpens);
        values.put("openPhone", counts.phoneOpens);
        // The date must be formatted the same way as in getStatistics, otherwise the where clause
        // matches no row and the update changes nothing.
        getDatabase().update("PoiStatistics", values, "id = ? and date = ?",
                new String[] { String.valueOf(poiId), DateFormatter.format(date) });
    }

    /**
     * Adds category to the list together with all of it's subcategories
     */
    private void addCategoryTree(List<Integer> ids, int parentId) {
        // Depth-first walk over the category list; the contains check stops on duplicates and on
        // parent cycles. For parent 7 with children 8 and 9, where 9 has child 10, the result is
        // [7, 8, 9, 10].
        if (!ids.contains(parentId)) {
            ids.add(parentId);
            // Only categories already in the categories list are visited, so loadCategories must
            // have run for subcategories to be found.
            for (PoiCategory cat : categories) {
                if (cat.getParentId() == parentId) {
                    addCategoryTree(ids, cat.getId());
                }
            }
        }
    }

    /**
     * Builds activeCategoryIds, which hasActiveCategory and the mode 1 branch of
     * getPoisForCategory depend on; it must be called before those are used.
     */
    public void setCategoryFilter(int categoryId, boolean subcategories) {
        // Same id and same subcategory flag leave the current list and cache untouched.
        if (this.selectedCategory == categoryId && this.includeSubCategories == subcategories) {
            return;
        }
        this.selectedCategory = categoryId;
        this.includeSubCategories = subcategories;

        // A new list is built on each change rather than cleared, so a list handed out earlier is
        // not altered.
        activeCategoryIds = new ArrayList<Integer>();

        // With subcategories the whole subtree under the selected id is included; without them
        // only the id itself.
        if (subcategories) {
            addCategoryTree(activeCategoryIds, selectedCategory);
        } else {
            activeCategoryIds.add(selectedCategory);
        }
        // Clearing cachedLocation makes the next getPoisForCategory call refilter even if the
        // location is unchanged.
        cachedLocation = null; // expire cache
    }

    /**
     * Events are recognised only by their main category matching the event category id set during
     * loadCategories, so the answer depends on that static value at call time.
     */
    public static boolean isEvent(ExtraPOI poi) {
        return poi != null && poi.getMainCategory() == PoiCategory.CATEGORY_REGULAR;
    }

    /** @return true if the given poi has an active category */
    private boolean hasActiveCategory(ExtraPOI poi) {
        // Any one of the poi's main categories in activeCategoryIds is enough; activeCategoryIds
        // is null until setCategoryFilter has run.
        for (Integer cat : poi.getMainCategories()) {
            if (activeCategoryIds.contains(cat)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens pois.db read-write on first use and keeps the handle for every later query; the file
     * is resolved inside the current content directory.
     */
    private SQLiteDatabase getDatabase() {
        if (this.database != null) {
            return this.database;
        } else {
            this.database = SQLiteDatabase.openDatabase(MapAssets.resolveContentPath("pois.db"), null,
                    SQLiteDatabase.OPEN_READWRITE);
            return this.database;
        }
    }

    /**
     * Groups currently open events under the POIs they link to and sorts the groups with
     * PoiGroupComparator, which is given a distance comparator built from the current location. An
     * event linked to POIs 10 and 20 appears in both the group for 10 and the group for 20.
     */
    public final List<PoiGroup> groupByCategory(List<ExtraPOI> pois) {
        LocationProvider locationProvider = application.getService(LocationProvider.class);
        Location location = locationProvider.getLocation();

        List<PoiGroup> groups = new ArrayList<PoiGroup>();

        Map<Integer, List<ExtraPOI>> eventGroup = new HashMap<Integer, List<ExtraPOI>>();

        // Only events take part; every other main category is skipped.
        for (ExtraPOI poi : pois) {
            if (poi.getMainCategory() != PoiCategory.CATEGORY_REGULAR) {
                continue;
            }
            // open intervall is current
            boolean open = poi == null ? false : poi.getMainCategory() != PoiCategory.CATEGORY_REGULAR ? false : poi
                    .getIntervalls().size() == 0 ? true : poi.getIntervalls().get(0).getToDate().before((new Date())) ? false
                    : true;
            // An event counts as open when it has no intervals or its first interval has not yet
            // ended; later intervals are not looked at.
            if (open) {
                List<Integer> keys = new ArrayList<Integer>();
                keys.addAll(poi.getPois());
                // An event without links forms its own group unless it is a foretaste, in which
                // case it joins no group.
                if (keys.isEmpty() && !poi.isForetaste()) {
                    keys.add(poi.getId()); // add this event by itself
                }

                // A key may gather several events; the list for it is created the first time it is
                // seen.
                for (int k : keys) {
                    if (!eventGroup.containsKey(k)) {
                        eventGroup.put(k, new ArrayList<ExtraPOI>());
                    }
                    eventGroup.get(k).add(poi);
                }
            }
        }
        // Iteration follows HashMap key order, which does not matter because the groups are sorted
        // afterwards.
        Iterator<Integer> it = eventGroup.keySet().iterator();
        while (it.hasNext()) {
            PoiGroup group = new PoiGroup(this);
            // A key that is not in extraPois resolves to null and its events are dropped with it.
            group.poi = getExtraPoiById(it.next());
            if (group.poi != null) {
                for (ExtraPOI p : eventGroup.get(group.poi.getId())) {
                    p.getParentEvent();
                    group.pois.add(p);
                }
                groups.add(group);
            }
        }

        // Location converted to tile coordinates at zoom 18, the same scale used by
        // getPoisForCategory, so both lists measure distance alike.
        long x = MercatorMath.lonToTileX(location.getLongitude(), 18);
        long y = MercatorMath.latToTileY(location.getLatitude(), 18);

        DistanceComparator distanceComparator = new DistanceComparator(x, y);
        // PoiGroupComparator receives the distance comparator, so distance takes part in the
        // ordering of the groups.
        Collections.sort(groups, new PoiGroupComparator(this, distanceComparator));

        return groups;
    }

    /**
     * Replaces the in-memory reminder list with the persisted one when present; scheduleReminder
     * and cancelReminder write the list back under this key.
     */
    public final void loadReminders() {
        PersistentStore store = application.getService(PersistentStore.class);
        if (store.hasKey("Reminders")) {
            this.reminderPoiIds = (ArrayList<Integer>) store.get("Reminders");
        }
    }

    /**
     * Stores the review database id for a poi as an update or an insert into PoiReviews.
     */
    public final void saveReview(int poiId, int dbId) {
        // getReviewDbId returns 0 when no row exists, which selects the insert branch.
        if (getReviewDbId(poiId) == 0) {
            ContentValues values = new ContentValues();
            values.put("id", poiId);
            values.put("dbId", dbId);
            getDatabase().insert("PoiReviews", null, values);
        } else {
            ContentValues values = new ContentValues();
            values.put("dbId", dbId);
            getDatabase().update("PoiReviews", values, "id = ?", new String[] { String.valueOf(poiId) });
        }
    }

    /**
     * The change lives only in memory until shutdown persists the whole map under
     * poiCategoryEnabledMap.
     */
    public final void setCategoryEnabled(int categoryId, boolean enabled) {
        try {
            categoryEnabled.put(categoryId, enabled);
        } catch (Exception e) {
            logger.error("Cannot set category enabled!", e);
        }
        // Expires the list cache so getPoisForCategory refilters with the new setting.
        cachedLocation = null;
    }

    /**
     * The whole favourites map is written back after each change, then the list cache is expired.
     */
    public final void removeMomentFavorite(Moment poi) {
        momentFavorites.remove(poi.getId());
        application.getService(PersistentStore.class).put("MomentFavorites", momentFavorites);
        cachedLocation = null;
    }

    /**
     * Reads one encrypted tour file into poisById, taking the POI array under the given key. Only
     * the path of the last loaded file is remembered, so only a repeat load of that same file is
     * skipped.
     */
    public final void loadPoiFile(File file, boolean resetData, String key) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {

        // The tour id is taken from the file name: the first 8 characters are dropped and the text
        // up to the first underscore remains. A name of abcdefgh12_x.gh gives tourName 12_x.gh and
        // tourId 12; a shorter name or one with no underscore after that point throws.
        String tourName = file.getName().substring(8);
        String tourId = tourName.substring(0, tourName.indexOf("_"));

        // Checked after the name parsing, so a malformed name fails even for a file that was
        // already loaded.
        if (file.getAbsolutePath().equals(loadedFilePath)) {
            return;
        }

        // With resetData false, POIs accumulate across files and a later file replaces an earlier
        // POI with the same id.
        if (resetData || poisById == null) {
            poisById = new HashMap<Integer, POI>();
        }

        FileInputStream stream = new FileInputStream(file);
        // The whole file is decrypted to a string and parsed at once, unlike the streamed reading
        // in loadExtraPois.
        JSONObject obj = new JSONObject(DesStreams.decryptToString(stream));

        JSONArray poiArray = obj.getJSONArray(key);
        for (int i = 0; i < poiArray.length(); i++) {
            JSONObject poiObj = poiArray.getJSONObject(i);
            POI poi = new POI();

            poi.setTourId(tourId);
            poi.setId(poiObj.getInt("id"));
            double lat = poiObj.optDouble("latitude", 0.0);
            double lon = poiObj.optDouble("longitude", 0.0);

            // Entries read under the foretastes key always get coordinate 0,0 and the foretaste
            // flag, whatever coordinates they carry; the list filters use that flag to leave them
            // out.
            if ("foretastes".equals(key)) {
                lat = 0;
                lon = 0;
                poi.enableForetaste();
            }

            poi.setCoordinate(new GAHGeoPoint(lat, lon));
            poi.setSoundFileId(poiObj.optInt("sound file", 0));
            poi.setTitle(poiObj.getString("title"));
            poi.setDescription(poiObj.getString("description"));
            poi.setPriority(poiObj.optInt("priority", 0));
            poi.setRadius(poiObj.optInt("radius", 0));
            poi.setHiddenStatus(poiObj.optInt("hidden status", 0));
            poi.setHiddenTitle(poiObj.optInt("title hidden", 0) == 1);
            // Optional keys fall back to 0, false or null, while id, title, description and
            // pictures are required and a missing one aborts the whole file with a JSONException.
            poi.setHtmlFile(poiObj.optString("html file", null));

            JSONArray pictures = poiObj.getJSONArray("pictures");
            for (int k = 0; k < pictures.length(); k++) {
                JSONObject picObj = pictures.getJSONObject(k);
                POIPicture pic = new POIPicture(picObj.getInt("id"), picObj.getString("caption"),
                        picObj.optString("video", null));
                poi.getPictures().add(pic);
            }

            // extra voices
            if (poiObj.has("extra voices")) {
                JSONArray voices = poiObj.getJSONArray("extra voices");
                for (int k = 0; k < voices.length(); k++) {
                    JSONObject vObj = voices.getJSONObject(k);

                    POIVoice voice = new POIVoice();
                    voice.setId(vObj.getInt("id"));
                    voice.setCaption(vObj.getString("caption"));
                    poi.getExtraVoices().add(voice);
                }
            }

            // Keyed by the JSON id, which is the same value just set on the POI.
            poisById.put(poiObj.getInt("id"), poi);
        }

        // Recorded only after every entry parsed, so a file that failed part way is read again on
        // the next call.
        loadedFilePath = file.getAbsolutePath();
    }

    /**
     * True only for event categories other than the main event category, because only those are
     * put into subCategories by loadCategories.
     */
    public final boolean hasSubCategory(int categoryId) {
        return subCategories.containsKey(categoryId);
    }

    public final boolean isReminderSet(POI poi) {
        return this.reminderPoiIds.contains(poi.getId());
    }

    /**
     * Sets poisById to null and persists the category enabled map, so setCategoryEnabled changes
     * survive a restart.
     */
    @Override
    public final void shutdown() {
        // these are no longer needed
        this.poisById = null;
        // Written under the key that loadCategories reads back.
        application.getService(PersistentStore.class).put("poiCategoryEnabledMap", this.categoryEnabled);
    }

    /**
     * Moment favourites are kept separately from POI favourites; isFavorite picks the map by main
     * category 1.
     */
    public final void addMomentFavorite(Moment poi) {
        momentFavorites.put(poi.getId(), true);
        application.getService(PersistentStore.class).put("MomentFavorites", momentFavorites);
        cachedLocation = null;
    }

    /**
     * Records the favourite by id, persists the whole map and expires the list cache, but does not
     * add category 5 to the poi as addPoiFavorite does.
     */
    public final void addExtraPoiFavorite(ExtraPOI poi) {
        poiFavorites.put(poi.getId(), true);
        application.getService(PersistentStore.class).put("POIFavorites", poiFavorites);
        cachedLocation = null;
    }

    /**
     * An id never put into the map yields null, and unboxing that null throws, so unknown
     * categories end up logged and reported as disabled.
     */
    public final boolean isCategoryEnabled(int categoryId) {
        try {
            // Auto-unboxing of the Boolean happens here; the catch covers the null case.
            return categoryEnabled.get(categoryId);
        } catch (Exception e) {
            Log.e(getClass().getName(), "isCategoryEnabled id:" + categoryId);
            return false;
        }
    }

    public final boolean isPoiFavorite(POI poi) {
        return poiFavorites.containsKey(poi.getId());
    }

    /**
     * Linear scan over extraPois; loadExtraPois must have created that list first. Logs a warning
     * and returns null when nothing matches.
     */
    public final ExtraPOI getExtraPoiById(int id) {
        for (ExtraPOI poi : extraPois) {
            if (poi.getId() == id) {
                return poi;
            }
        }
        Log.w(getClass().getCanonicalName(), "getExtraPOIById cannot find POI: " + id);
        return null;
    }

    /**
     * Clearing the path makes the next loadExtraPois parse the file again even if it is unchanged.
     */
    public final void clearExtraPoisFile() {
        extraPoisFilePath = null;
    }

    public final void cancelPoiReminder(POI poi) {
        cancelReminder(poi.getId());
    }

    /**
     * Main category 1 is the one loadExtraPois gives to moments, so those are looked up in the
     * moment favourites and all others in the POI favourites.
     */
    public final boolean isFavorite(ExtraPOI poi) {
        if (poi.getMainCategory() == 1) {
            return isMomentFavorite(poi.getId());
        } else {
            return poiFavorites.containsKey(poi.getId());
        }
    }

    /**
     * Reads from the map filled by loadPoiFile; null when the id was never loaded.
     */
    public final POI getPoi(int poiId) {
        return poisById.get(poiId);
    }

    /**
     * Builds the category list for the current language and updates the shared static event and
     * sight category ids. The file name acts as the cache key, so a language change triggers a
     * reload. Because categoriesFileName is set only at the very end, a load that throws is tried
     * again on the next call.
     */
    public final void loadCategories() {
        PersistentStore store = application.getService(PersistentStore.class);
        LanguageManager languageManager = null;
        try {
            languageManager = application.getService(LanguageManager.class);
            // Everything below depends on the language, including the synthetic category names
            // fetched through getText.
            String fileName = "categories_" + languageManager.getCurrentLanguage() + ".gh";

            // Same language as last time: lists and the enabled map stay as they are.
            if (fileName.equals(categoriesFileName)) {
                return;
            }
            // Lists and the enabled map are rebuilt from scratch, then the saved enabled states
            // are laid over the empty map.
            categories = new ArrayList<PoiCategory>();
            categoryEnabled = new HashMap<Integer, Boolean>();
            if (store.hasKey("poiCategoryEnabledMap")) {
                categoryEnabled = (HashMap<Integer, Boolean>) store.get("poiCategoryEnabledMap");
            }
            // Categories collected here are marked checked at the end; the synthetic ones are also
            // forced enabled in the map.
            List<PoiCategory> enabledcats = new ArrayList<PoiCategory>();

            // add favorites first
            PoiCategory favourites = new PoiCategory(this);
            // Favourites use id 5, which addPoiFavorite, removePoiFavorite, loadExtraPois and
            // getPoisForCategory treat as the favourites category.
            favourites.setId(5);
            favourites.setOrder(5);
            favourites.setName(languageManager.getText("Favourites"));
            enabledcats.add(favourites);
            categoryEnabled.put(favourites.getId(), true);
            categories.add(favourites);

            // add recomended pois next
            if (!"102".equals(MapAssets.clientId)) {
                // Recommended category with id 3; loadExtraPois adds id 3 to every poi of priority
                // 1 or 2. It is created for every client id except 102.
                PoiCategory notable = new PoiCategory(this);
                notable.setId(3);
                notable.setOrder(3);
                notable.setName(languageManager.getText("RecomendedPoi"));
                enabledcats.add(notable);
                categoryEnabled.put(notable.getId(), true);
                categories.add(notable);
            }

            // add events category next
            PoiCategory cat = new PoiCategory(this);
            // The events category is enabled and checked but never added to categories;
            // getCategory hands it out through PoiCategory.instance.
            cat.setId(PoiCategory.CATEGORY_REGULAR);
            cat.setOrder(2);
            cat.setName("Esem\u00e9nyek");
            enabledcats.add(cat);
            categoryEnabled.put(cat.getId(), true);

            // Category files are encrypted with the same DesStreams scheme as the POI files.
            String tmp = DesStreams.decryptToString(new FileInputStream(MapAssets.resolveContentPath(fileName)));

            // A missing categories array throws and ends the load through the outer catch.
            JSONArray catArray = new JSONObject(tmp).getJSONArray("categories");
            // Collects every id used as a parent, so those categories can be turned into groups
            // after the loop.
            Map<Integer, Boolean> parents = new HashMap<Integer, Boolean>();
            for (int i = 0; i < catArray.length(); i++) {

                JSONObject o = catArray.getJSONObject(i);
                PoiCategory c = new PoiCategory(this);
                c.setId(o.getInt("id"));
                c.setOrder(o.getInt("picture_id"));
                c.setName(o.getString("name"));
                c.setParentId(o.optInt("parent_category", 0));

                // Saved states win; only categories unknown to the map get a default. Those with a
                // default key are marked checked but get no map entry, and the rest are stored as
                // disabled.
                if (!categoryEnabled.containsKey(c.getId())) {
                    if (o.has("default")) {
                        enabledcats.add(c);
                    } else {
                        categoryEnabled.put(c.getId(), false);
                    }
                }
                // Each optional flag is read as an int, with a missing key counting as 0, and
                // becomes true only when greater than 0.
                c.setExpanded(o.optInt("hide_from_timeline", 0) > 0);
                c.setVisible(o.optInt("show_favorite_button", 0) > 0);
                c.setDisabled(o.optInt("ordered", 0) > 0);
                c.setDescription(o.optString("group"));

                // Child poi ids listed for the category; an unreadable entry is added as 0 by
                // optInt.
                JSONArray pois = o.optJSONArray("pois");
                if (pois != null) {
                    for (int j = 0; j < pois.length(); j++) {
                        int pId = pois.optInt(j);
                        c.getChildIds().add(pId);
                    }
                }
                // A sight category overwrites the static CATEGORY_SPECIAL; loadExtraPois copies
                // that value into each walk POI when it runs, so the categories must be loaded
                // first.
                if (o.optInt("sight_category", 0) > 0) {
                    PoiCategory.CATEGORY_SPECIAL = o.getInt("id");
                }
                // The main event category replaces the synthetic events category's id and name and
                // becomes PoiCategory.instance; other event categories go into subCategories and
                // the list, and non-event categories go into the list only.
                if (o.optInt("event_category", 0) > 0) {
                    if (o.optInt("main_event_category", 0) > 0) {
                        PoiCategory.CATEGORY_REGULAR = o.getInt("id");
                        cat.setId(c.getId());
                        cat.setName(c.getName());
                        PoiCategory.instance = cat;
                    } else {
                        subCategories.put(c.getId(), c);
                        categories.add(c);
                    }
                } else {
                    categories.add(c);
                }

                // A parent id of 0 means top level and is not recorded.
                if (c.getParentId() > 0) {
                    parents.put(c.getParentId(), true);
                }
            }

            // For client id 102 the sight category is removed from the visible list;
            // CATEGORY_SPECIAL keeps its value.
            if ("102".equals(MapAssets.clientId)) {
                // hide sights category for this client
                PoiCategory rem = null;
                for (PoiCategory c : this.categories) {
                    if (c.getId() == PoiCategory.CATEGORY_SPECIAL) {
                        rem = c;
                    }
                }
                if (rem != null) {
                    this.categories.remove(rem);
                }
            }

            // Runs after all categories are read, because a parent may appear in the file after
            // its children.
            for (PoiCategory c : categories) {
                if (parents.containsKey(c.getId())) {
                    c.makeGroup();
                }
            }

            // enable by default
            for (PoiCategory c : enabledcats) {
                c.setChecked(true);
            }

            // Set last so that a load that threw part way is retried on the next call.
            categoriesFileName = fileName;
        } catch (Exception e) {
            logger.error("Cannot load POI categories!", e);
        }
    }

    /**
     * Removes only the POI favourite entry, persists the map and expires the list cache.
     */
    public final void removeExtraPoiFavorite(ExtraPOI poi) {
        this.poiFavorites.remove(poi.getId());
        application.getService(PersistentStore.class).put("POIFavorites", poiFavorites);
        cachedLocation = null; // favorites changed, expire cache
    }

    /**
     * Besides updating the favourites map, this removes favourites category 5 from the matching
     * extra poi so category filters see the change without a reload.
     */
    public final void removePoiFavorite(POI poi) {
        this.poiFavorites.remove(poi.getId());
        application.getService(PersistentStore.class).put("POIFavorites", poiFavorites);
        cachedLocation = null; // favorites changed, expire cache

        // getExtraPoiById scans extraPois, so this requires loadExtraPois to have run.
        ExtraPOI extraPoi = getExtraPoiById(poi.getId());
        if (extraPoi != null) {
            if (extraPoi.getMainCategories().contains(5)) {
                // An Integer object is passed so that List.remove(Object) removes the value 5;
                // remove(5) with an int would remove the element at index 5.
                extraPoi.getMainCategories().remove(new Integer(5));
            }
        }
    }

    /**
     * The main event category is not kept in categories, so it is answered from the static
     * instance; any other unknown id gives null.
     */
    public final PoiCategory getCategory(int id) {
        // PoiCategory.instance is only set when the category file marked a main event category.
        if (id == PoiCategory.CATEGORY_REGULAR) {
            return PoiCategory.instance;
        }
        for (PoiCategory c : this.categories) {
            if (c.getId() == id) {
                return c;
            }
        }
        return null;
    }

    /**
     * Returns null when a reminder already exists or no open day with its reminder time ahead is
     * found. The id is added and persisted before the search, and removed again when none is found.
     */
    public final Date scheduleReminder(ExtraPOI poi) {
        // A poi can hold only one reminder at a time.
        if (reminderPoiIds.contains(poi.getId())) {
            return null;
        }
        // Added and persisted before the search; the removal further down undoes this when no time
        // is found.
        reminderPoiIds.add(poi.getId());
        Date remider = null;

        PersistentStore store = application.getService(PersistentStore.class);
        store.put("Reminders", reminderPoiIds);

        // lastDate starts at now and only moves later, so an event whose intervals have all ended
        // makes the day loop run zero times.
        Date startDate = new Date();
        Date lastDate = new Date();

        // The search horizon is the latest end among all intervals.
        if (poi.getIntervalls().size() > 0) {
            for (OpenIntervall intervall : poi.getIntervalls()) {
                if (intervall.getToDate().after(lastDate)) {
                    lastDate = intervall.getToDate();
                }
            }
        }

        final Calendar calendar = Calendar.getInstance();

        // The day walk starts at the current instant, so on the first day the hour of day is the
        // present one.
        calendar.setTime(startDate);

        // look for the first open day before the given date
        while (lastDate.after(calendar.getTime())) {
            // The current step's instant in milliseconds, compared against each interval's range
            // below.
            long mstime = calendar.getTimeInMillis();
            List<OpenIntervall> ints = poi.getIntervalls();
            for (OpenIntervall invervall : ints) {

                // Intervals whose range does not contain the day being checked are skipped.
                if (mstime < invervall.getFromTime() || mstime > invervall.getToTime()) {
                    continue;
                }

                // The day of week must be a key in the interval's map of open days.
                if (invervall.getDayOfWeekMap().containsKey(calendar.get(Calendar.DAY_OF_WEEK))) {
                    // found open day
                    Calendar date = Calendar.getInstance();
                    date.setTime(calendar.getTime());

                    // The reminder is 15 minutes before the first opening of that day; an opening
                    // at 10:00 gives 09:45.
                    OpenDay day = invervall.getDayOfWeekMap().get(calendar.get(Calendar.DAY_OF_WEEK));
                    List<OpenDayIntervall> intervalls = day.getDayIntervalls();

                    // only the first intervall of the day is used
                    OpenDayIntervall inte = intervalls.get(0);

                    // set hour
                    date.set(Calendar.HOUR_OF_DAY, inte.getFromHour());
                    // set minut
                    date.set(Calendar.MINUTE, inte.getFromMinute());
                    // notify 15min before
                    date.add(Calendar.MINUTE, -15);
                    // a day whose reminder time has passed is left for the next open day
                    if (date.getTime().before(startDate)) {
                        // This continue moves on to the next interval of the same day, so a later
                        // interval can still yield a time on that day before the day loop
                        // advances.
                        continue;
                    }

                    // The first time found ends both the interval loop and, through the check
                    // below, the day loop.
                    remider = date.getTime();
                    break;
                }

            }
            if (remider != null) {
                break;
            }
            // Steps one calendar day at a time, keeping the time of day of the start.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        // No time found: the earlier added id is removed and the list persisted again, so no
        // reminder stays recorded without an alarm.
        if (null == remider) {
            reminderPoiIds.remove(Integer.valueOf(poi.getId()));
            store.put("Reminders", reminderPoiIds);
            return null;
        }

        // Action and target class must match the intent built in cancelReminder, together with the
        // poi id as request code, so that the cancel finds this alarm.
        Intent intent = new Intent(application, NotifyReceiver.class);
        intent.setAction("hu.miraria.guideathand_nyitottbalaton.alarm");
        String message = GuideAtHandApplication.getInstance().getService(LanguageManager.class)
                .getText("RemainderText");
        message = message.replace("%1", poi.getTitle());
        intent.putExtra("message", message);
        intent.putExtra("title", application.getResources().getString(R.string.app_name));
        intent.putExtra("poiId", poi.getId());

        // Using the poi id as request code gives each poi its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, poi.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time and wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, remider.getTime(), pendingIntent);

        return remider;
    }

    /**
     * Rebuilds extraPois from the language's extra_pois file, then appends moments and walk POIs
     * and marks favourites with category 5. When the file is missing or has the same path as last
     * time, the method returns at once and neither moments nor walk POIs are added again.
     */
    public final void loadExtraPois() {
        LanguageManager languageManager = this.application.getService(LanguageManager.class);
        try {
            // The path comes from the language manager, so a language change gives a new path and
            // forces a reload.
            File file = new File(languageManager.resolveFile("extra_pois"));
            if (!file.exists()) {
                return;
            }
            // This return leaves the whole method, not just the try block.
            if (file.getAbsolutePath().equals(extraPoisFilePath)) {
                return;
            }
            // Id lookup used only for linking child events to their parents below.
            Map<Integer, ExtraPOI> poisMap = new HashMap<Integer, ExtraPOI>();
            extraPois = new ArrayList<ExtraPOI>();

            // stream the root object and parse the entries of the "extra_pois" array one by one
            JsonReader reader = DesStreams.openJsonReader(new FileInputStream(file));
            // The root object is read key by key and every key other than extra_pois is skipped,
            // so the file is never held as one JSON tree.
            reader.beginObject();
            while (reader.hasNext()) {
                // Skips whole values under other keys, whatever their type.
                if (!"extra_pois".equals(reader.nextName())) {
                    reader.skipValue();
                    continue;
                }
                reader.beginArray();
                while (reader.hasNext()) {
                    // Each array element is parsed into a tree on its own, so one broken entry can
                    // be caught without losing the rest.
                    JsonObjectWrapper json = new JsonObjectWrapper(Streams.parse(reader).getAsJsonObject());
                    // A failure anywhere in this block drops only this poi, which is logged with
                    // its JSON and skipped.
                    try {
                        ExtraPOI poi = new ExtraPOI();
                        double lat = json.getDouble("latitude");
                        double lon = json.getDouble("longitude");
                        poi.setId(json.getInt("id"));
                        poi.setHiddenStatus(json.getIntOrDefault("hidden status", 0));
                        poi.setHiddenTitle(json.getIntOrDefault("title hidden", 0) == 1);
                        poi.setCoordinate(new GAHGeoPoint(lat, lon));
                        poi.setTitle(json.getString("title"));
                        poi.setDescription(json.getString("description"));
                        poi.setPriority(json.getInt("priority"));
                        poi.setCategory(json.getStringOrDefault("category", ""));
                        poi.setOpenText(json.getStringOrDefault("openText", null));

                        // main_categories is required and must have at least one element, because
                        // the first one becomes the main category; an empty array throws and the
                        // poi is dropped.
                        JsonArrayWrapper mainCategories = json.getArray("main_categories");
                        for (int i = 0; i < mainCategories.size(); i++) {
                            poi.getMainCategories().add(mainCategories.getInteger(i));
                        }
                        // high priority pois are recommended too
                        if (poi.getPriority() == 1 || poi.getPriority() == 2) {
                            // Category 3 is the recommended category set up in loadCategories.
                            poi.getMainCategories().add(3);
                        }
                        // Read after category 3 may have been appended, but a non-empty array
                        // keeps its own first element first.
                        poi.setMainCategory(poi.getMainCategories().get(0));

                        JsonArrayWrapper voices = json.getArray("extra voices");
                        if (voices != null) {
                            for (int i = 0; i < voices.size(); i++) {
                                JsonObjectWrapper vObj = voices.getObject(i);
                                poi.getExtraVoices().add(new POIVoice(vObj.getInt("id"), vObj.getString("caption")));
                            }
                        }
                        // The first extra voice doubles as the poi's sound file.
                        if (poi.getExtraVoices().size() > 0) {
                            poi.setSoundFileId(poi.getExtraVoices().get(0).getId());
                        }

                        // Linked poi ids; made two-way after all entries are read.
                        JsonArrayWrapper linkedPois = json.getArray("pois");
                        if (linkedPois != null) {
                            for (int i = 0; i < linkedPois.size(); i++) {
                                poi.getPois().add(linkedPois.getInteger(i));
                            }
                        }

                        JsonArrayWrapper pictures = json.getArray("pictures");
                        if (pictures != null) {
                            for (int i = 0; i < pictures.size(); i++) {
                                JsonObjectWrapper picObj = pictures.getObject(i);
                                poi.getPictures().add(new POIPicture(picObj.getInt("id"), picObj.getString("caption"),
                                        picObj.getStringOrDefault("video", null)));
                            }
                        }

                        poi.setAddress(json.getStringOrDefault("address", ""));
                        poi.setPhone1(json.getStringOrDefault("phone1", ""));
                        poi.setPhone2(json.getStringOrDefault("phone2", ""));
                        poi.setMobile(json.getStringOrDefault("mobile", ""));
                        poi.setFax(json.getStringOrDefault("fax", ""));
                        poi.setEmail(json.getStringOrDefault("email", ""));
                        poi.setWeb(json.getStringOrDefault("web", ""));
                        poi.setHtml(json.getStringOrDefault("htmlPage", ""));
                        poi.setParentEvent(json.getIntOrDefault("parent_event", 0));
                        // Radius defaults to 100 when absent.
                        poi.setRadius(json.getIntOrDefault("radius", 100));

                        // opening intervalls
                        try {
                            // A failure in the opening data is logged, but the poi is still kept
                            // with whatever intervals were added before the error.
                            JsonArrayWrapper open = json.getArray("open");
                            if (open != null) {
                                for (int i = 0; i < open.size(); i++) {
                                    JsonObjectWrapper openObj = open.getObject(i);
                                    OpenIntervall intervall = new OpenIntervall();
                                    poi.getIntervalls().add(intervall);
                                    // Three dash-separated parts are read as year, month, day, two
                                    // parts as month and day; the month is lowered by one because
                                    // Calendar months start at 0.
                                    String[] from = openObj.getString("from").split("-");
                                    String[] to = openObj.getString("to").split("-");
                                    // With only two parts no year is set on the interval.
                                    if (from.length > 2) {
                                        intervall.setFromYear(Integer.parseInt(from[0]));
                                        intervall.setFromMonth(Integer.parseInt(from[1]) - 1);
                                        intervall.setFromDay(Integer.parseInt(from[2]));
                                    } else {
                                        intervall.setFromMonth(Integer.parseInt(from[0]) - 1);
                                        intervall.setFromDay(Integer.parseInt(from[1]));
                                    }
                                    // An unreadable end falls back to the start, making a
                                    // single-day interval.
                                    try {
                                        if (to.length > 2) {
                                            intervall.setToYear(Integer.parseInt(to[0]));
                                            intervall.setToMonth(Integer.parseInt(to[1]) - 1);
                                            intervall.setToDay(Integer.parseInt(to[2]));
                                        } else {
                                            intervall.setToMonth(Integer.parseInt(to[0]) - 1);
                                            intervall.setToDay(Integer.parseInt(to[1]));
                                        }
                                    } catch (Exception e) {
                                        Log.i("parse pois", "invalid to, using from");
                                        intervall.setToYear(intervall.getFromYear());
                                        intervall.setToMonth(intervall.getFromMonth());
                                        intervall.setToDay(intervall.getFromDay());
                                    }

                                    // Each opendays object pairs a set of week days with a list of
                                    // open and close times.
                                    JsonArrayWrapper openDays = openObj.getArray("opendays");
                                    for (int j = 0; j < openDays.size(); j++) {
                                        JsonObjectWrapper dayObj = openDays.getObject(j);
                                        JsonArrayWrapper days = dayObj.getArray("days");
                                        JsonArrayWrapper hours = dayObj.getArray("open-close");
                                        // no days means every day
                                        if (days.size() == 0) {
                                            // An empty days list is filled with all seven day
                                            // names, so every day gets the hours.
                                            days.addString("MONDAY");
                                            days.addString("TUESDAY");
                                            days.addString("WEDNESDAY");
                                            days.addString("THURSDAY");
                                            days.addString("FRIDAY");
                                            days.addString("SATURDAY");
                                            days.addString("SUNDAY");
                                        }
                                        for (int k = 0; k < days.size(); k++) {
                                            String dayName = days.getString(k);
                                            // An unknown day name leaves 0, which is not a
                                            // Calendar day constant.
                                            int dayOfWeek = 0;
                                            if ("MONDAY".equals(dayName)) {
                                                dayOfWeek = Calendar.MONDAY;
                                            }
                                            if ("TUESDAY".equals(dayName)) {
                                                dayOfWeek = Calendar.TUESDAY;
                                            }
                                            if ("WEDNESDAY".equals(dayName)) {
                                                dayOfWeek = Calendar.WEDNESDAY;
                                            }
                                            if ("THURSDAY".equals(dayName)) {
                                                dayOfWeek = Calendar.THURSDAY;
                                            }
                                            if ("FRIDAY".equals(dayName)) {
                                                dayOfWeek = Calendar.FRIDAY;
                                            }
                                            if ("SATURDAY".equals(dayName)) {
                                                dayOfWeek = Calendar.SATURDAY;
                                            }
                                            if ("SUNDAY".equals(dayName)) {
                                                dayOfWeek = Calendar.SUNDAY;
                                            }
                                            OpenDay day = new OpenDay();
                                            intervall.getOpenDays().add(day);
                                            day.setDayNum(dayOfWeek);
                                            // Every listed hour range is copied to each day, so
                                            // the days of one entry share the same hours.
                                            for (int l = 0; l < hours.size(); l++) {
                                                JsonObjectWrapper hourObj = hours.getObject(l);
                                                OpenDayIntervall dayIntervall = new OpenDayIntervall();
                                                day.getDayIntervalls().add(dayIntervall);
                                                // Times are split on the colon into hour and minute;
                                                // a time without a colon throws and ends the opening
                                                // parse for this poi.
                                                String[] openTime = hourObj.getString("open").split(":");
                                                String[] closeTime = hourObj.getString("close").split(":");
                                                dayIntervall.setFromHour(Integer.parseInt(openTime[0]));
                                                dayIntervall.setFromMinute(Integer.parseInt(openTime[1]));
                                                dayIntervall.setToHour(Integer.parseInt(closeTime[0]));
                                                dayIntervall.setToMinute(Integer.parseInt(closeTime[1]));
                                                // closing at 00:00 means end of the day
                                                if (dayIntervall.getToHour() == 0 && dayIntervall.getToMinute() == 0) {
                                                    dayIntervall.setToHour(24);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.w(getClass().getName(), "Cannot parse open for POI: " + json.toString(), e);
                        }

                        // Added to the list and the id map only after all required fields parsed.
                        extraPois.add(poi);
                        poisMap.put(poi.getId(), poi);
                    } catch (Exception e) {
                        Log.e(getClass().getName(), "Cannot load POI: " + json.toString(), e);
                    }
                }
                reader.endArray();
            }
            reader.endObject();
            // Stored only after the whole file was read, so a failed read is tried again on the
            // next call.
            extraPoisFilePath = file.getAbsolutePath();
            cachedLocation = null;

            // link child events to their parents
            for (ExtraPOI poi : extraPois) {
                // Runs after all entries are read, because a parent may come later in the file
                // than its child.
                if (poi.getParentEvent() > 0) {
                    try {
                        // A parent id not in the file makes get return null; the exception is
                        // caught and logged.
                        poisMap.get(poi.getParentEvent()).getChildEvents().add(poi);
                    } catch (Exception e) {
                        Log.e("extra_pois", "cannot add children: " + poi.getId(), e);
                    }
                }
            }

            // make the poi links two-way
            for (ExtraPOI poi : extraPois) {
                // If A lists B, B gets A added too, so link lists are two-way afterwards; the
                // contains check prevents duplicates.
                for (Integer id : poi.getPois()) {
                    try {
                        // getExtraPoiById scans the list, so this step costs list length times
                        // link count; an unknown id gives null and is logged.
                        if (!getExtraPoiById(id).getPois().contains(poi.getId())) {
                            getExtraPoiById(id).getPois().add(poi.getId());
                        }
                    } catch (Exception e) {
                        Log.e("extra_pois", "Cannot assign " + poi.getId() + " to " + id);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Cannot load extra POIs!", e);
        }

        // Each moment becomes a minimal poi with main category 1, the value isFavorite uses to
        // check moment favourites.
        for (Moment moment : this.application.getService(MomentStore.class).getAllMoments()) {
            ExtraPOI poi = new ExtraPOI();
            poi.setId(moment.getId());
            poi.setCoordinate(moment.getCoordinate());
            poi.setDescription(moment.getDescription());
            poi.setCategory(languageManager.getText("Moments"));
            poi.setMainCategory(1);
            poi.getMainCategories().add(1);
            poi.setTitle(moment.getTitle());
            extraPois.add(poi);
        }

        try {
            // Tracks ids already taken from walk files so a poi listed in several walks is added
            // once.
            Map<Integer, Boolean> loadedIds = new HashMap<Integer, Boolean>();
            List<String> paths = new ArrayList<String>();
            // Each subdirectory of the walks directory is searched for poi data files of the
            // current language.
            File[] dirs = new File(MapAssets.walksDir).listFiles();
            for (File dir : dirs) {
                for (File file : dir.listFiles(new PoiDataFileFilter(this))) {
                    // Only files whose path ends with the current language code followed by .gh
                    // are read.
                    if (file.getAbsolutePath().endsWith(languageManager.getCurrentLanguage() + ".gh")) {
                        paths.add(file.getAbsolutePath());
                    }
                }
            }
            for (String path : paths) {
                File file = new File(path);
                JSONArray poiArray = new JSONObject(DesStreams.decryptToString(new FileInputStream(file)))
                        .getJSONArray("pois");
                for (int i = 0; i < poiArray.length(); i++) {
                    JSONObject poiObj = poiArray.getJSONObject(i);
                    // Duplicates are checked only among walk files, not against the ids read from
                    // extra_pois.
                    if (loadedIds.containsKey(poiObj.getInt("id"))) {
                        continue; // already loaded from another walk
                    }
                    ExtraPOI poi = new ExtraPOI();
                    double lat = poiObj.getDouble("latitude");
                    double lon = poiObj.getDouble("longitude");
                    poi.setCoordinate(new GAHGeoPoint(lat, lon));
                    poi.setTitle(poiObj.getString("title"));
                    poi.setDescription(poiObj.getString("description"));
                    poi.setPriority(poiObj.getInt("priority"));
                    // Uses the sight category id set by loadCategories at the time this runs.
                    poi.setMainCategory(PoiCategory.CATEGORY_SPECIAL);
                    poi.getMainCategories().add(PoiCategory.CATEGORY_SPECIAL);
                    poi.setCategory(languageManager.getText("InterestingSight"));
                    poi.setId(poiObj.getInt("id"));
                    poi.setHiddenStatus(poiObj.optInt("hidden status", 0));
                    poi.setHiddenTitle(poiObj.optInt("title hidden", 0) == 1);
                    loadedIds.put(poiObj.getInt("id"), true);
                    extraPois.add(poi);
                }
            }
            // Runs over all three sources, so favourites of any kind carry category 5 for the
            // favourites filter.
            for (ExtraPOI poi : extraPois) {
                if (isFavorite(poi) && !poi.getMainCategories().contains(5)) {
                    poi.getMainCategories().add(5);
                }
            }
        } catch (Exception e) {
            logger.error("Cannot load standard pois as extra pois!", e);
        }
    }

    /**
     * Mirror of removePoiFavorite: persists the map, expires the cache and adds favourites
     * category 5 to the matching extra poi.
     */
    public final void addPoiFavorite(POI poi) {
        poiFavorites.put(poi.getId(), true);
        application.getService(PersistentStore.class).put("POIFavorites", poiFavorites);
        cachedLocation = null; // favorites changed, expire cache

        // Needs extraPois loaded; when the id is not there only the favourites map changes.
        ExtraPOI extraPoi = getExtraPoiById(poi.getId());
        if (extraPoi != null) {
            if (!extraPoi.getMainCategories().contains(5)) {
                extraPoi.getMainCategories().add(5);
            }
        }
    }

    /**
     * Returns extraPois filtered by mode and sorted by distance from the current location. The
     * result is cached while the mode and the location stay the same, and every filter-affecting
     * setter clears cachedLocation to force a rebuild. The returned list is the cached object
     * itself, shared between calls.
     */
    public final List<ExtraPOI> getPoisForCategory(int category) {

        // Storing the mode before the cache check makes a mode change count as a miss.
        if (category != lastCategory) {
            cachedLocation = null;
            lastCategory = category;
        }

        // location stuff
        LocationProvider locationProvider = application.getService(LocationProvider.class);
        // A location is required; the tile conversion below reads its longitude and latitude.
        Location location = locationProvider.getLocation();

        // The cached list is returned when this location equals the cached one, and cachedLocation
        // is null after any invalidation.
        if (location.equals(cachedLocation)) {
            return sortedPoisCache;
        }
        // Stays empty when extraPois was never loaded, and an unknown mode also yields an empty
        // list.
        List<ExtraPOI> filteredpois = new ArrayList<ExtraPOI>();

        if (extraPois != null) {

            // Mode 1 follows activeCategoryIds from setCategoryFilter. With favourites category 5
            // active, events are kept; otherwise they are left out. Foretastes are always left
            // out.
            if (lastCategory == 1) {
                if (activeCategoryIds.contains(5)) {
                    for (ExtraPOI p : extraPois) {
                        if (hasActiveCategory(p)) {
                            if (p.isForetaste()) {
                                continue;
                            }
                            filteredpois.add(p);
                        }
                    }
                } else {
                    // Same as above, but events are skipped too.
                    for (ExtraPOI p : extraPois) {
                        if (hasActiveCategory(p)) {
                            if (p.isForetaste()) {
                                continue;
                            }
                            if (isEvent(p)) {
                                continue; // events are grouped, can't be listed by date
                            }
                            filteredpois.add(p);
                        }
                    }
                }
            }
            // Mode 0 keeps non-foretaste POIs whose main category is enabled.
            if (lastCategory == 0) {
                for (ExtraPOI p : extraPois) {

                    if (isCategoryEnabled(p.getMainCategory())) {
                        if (p.isForetaste()) {
                            continue;
                        }
                        filteredpois.add(p);
                    }
                }
            }
            // Mode 3 keeps every non-foretaste poi except those with a disabled main category and
            // priority 3 or more; priority 1 and 2 POIs stay even when their category is disabled.
            if (lastCategory == 3) {
                for (ExtraPOI p : extraPois) {
                    // For an enabled category the priority is not looked at at all.
                    if (!isCategoryEnabled(p.getMainCategory()) && p.getPriority() >= 3) {
                        continue;
                    }
                    if (p.isForetaste()) {
                        continue;
                    }
                    filteredpois.add(p);
                }
            }
            // Mode 2 keeps everything except foretastes and events.
            if (lastCategory == 2) {
                for (ExtraPOI p : extraPois) {
                    if (p.isForetaste()) {
                        continue;
                    }
                    if (isEvent(p)) {
                        continue; // events are grouped, can't be listed by date
                    }
                    filteredpois.add(p);
                }
            }
        }

        // The filtered list becomes the cache and is sorted in place.
        sortedPoisCache = filteredpois;

        // Same zoom 18 tile coordinates as groupByCategory.
        long x = MercatorMath.lonToTileX(location.getLongitude(), 18);
        long y = MercatorMath.latToTileY(location.getLatitude(), 18);

        Collections.sort(sortedPoisCache, new DistanceComparator(x, y));

        // Set only after the sort, so the next call with an equal location returns this list.
        cachedLocation = location;

        return sortedPoisCache;
    }

    /**
     * Loads POI details from the content directory and then from every walk subdirectory, with
     * resetData false so they accumulate in poisById. Since loadPoiFile remembers only the last
     * path, every file except possibly the first is parsed again on each call.
     */
    public final void loadPoiFiles() {
        String root = MapAssets.getCurrentContentDir();
        File dir = new File(root);
        // Two different filters choose which files count as POI data in the content directory and
        // in the walk directories.
        File[] filesGah = dir.listFiles(new PoiDataFileFilter2(this));
        for (File fileGah : filesGah) {
            try {
                loadPoiFile(fileGah, false, "pois");
            } catch (Exception e) {
                logger.error("Cannot load poi file: " + fileGah, e);
            }
        }
        // A failing file is logged and the rest are still loaded.
        for (File f : new File(MapAssets.walksDir).listFiles()) {
            for (File fileGah : f.listFiles(new PoiDataFilenameFilter(this))) {
                try {
                    loadPoiFile(fileGah, false, "pois");
                } catch (Exception e) {
                    logger.error("Cannot load poi file: " + fileGah, e);
                }
            }
        }
    }

    /**
     * Returns the values view of the map itself, so it reflects later loads and clearCache.
     */
    public final Collection<POI> getAllPois() {
        return poisById.values();
    }

    @SuppressWarnings("boxing")
	public final boolean isMomentFavorite(int id) {
        return momentFavorites.containsKey(id);
    }

    /**
     * Hands out the live list that loadCategories fills; a reload replaces the object rather than
     * changing it.
     */
    public final List<PoiCategory> getCategories() {
        return categories;
    }

    /**
     * Cancels a reminder. This method does not modify the UI.
     */
    public final void cancelReminder(int id) {
        // An Integer object is passed so List.remove(Object) removes the value instead of treating
        // id as an index.
        this.reminderPoiIds.remove(new Integer(id));
        PersistentStore store = application.getService(PersistentStore.class);
        store.put("Reminders", reminderPoiIds);

        // The intent must match scheduleReminder's in action, target class and request code for
        // the cancel to reach the alarm that was set; extras are not part of that match.
        Intent intent = new Intent(application, NotifyReceiver.class);
        intent.setAction("hu.miraria.guideathand_nyitottbalaton.alarm");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Returns 0 when no review row exists for the poi, which saveReview uses to choose insert over
     * update.
     */
    public final int getReviewDbId(int id) {
        Cursor c = getDatabase().query("PoiReviews", new String[] { "dbId" }, "id = ?",
                new String[] { String.valueOf(id) }, null, null, null);
        int dbId = 0;
        if (c.moveToNext()) {
            dbId = c.getInt(0);
        }
        c.close();
        return dbId;
    }

    /**
     * Resolves each reminder id through extraPois, in reminder order.
     */
    public final List<POI> getReminderPois() {
        List<POI> items = new ArrayList<POI>();
        for (int t : this.reminderPoiIds) {
            items.add(getExtraPoiById(t));
        }
        return items;
    }

    /**
     * Returns open events grouped by linked POIs, recomputed only when the location differs from
     * the one the groups were built for.
     */
    public final List<PoiGroup> getPoisByLocation() {
        LocationProvider locationProvider = application.getService(LocationProvider.class);
        Location location = locationProvider.getLocation();

        // groupsLocation starts null and clearCache resets it, forcing a rebuild.
        if (!location.equals(groupsLocation)) {
            List<ExtraPOI> list = new ArrayList<ExtraPOI>();
            // Only top-level entries are grouped; child events appear through their parents.
            for (ExtraPOI p : extraPois) {
                if (p.getParentEvent() == 0) {
                    list.add(p);
                }
            }
            this.locationGroups = groupByCategory(list);
            groupsLocation = location;
            return this.locationGroups;
        } else {
            return this.locationGroups;
        }
    }

    /**
     * Read, increment, write for today's row; the other record methods work the same way on their
     * own counter.
     */
    public final void recordQuickView(int poiId) {
        Date now = new Date();
        PoiCounts counts = getStatistics(poiId, now);
        counts.quickViews++;
        saveStatistics(poiId, now, counts);
    }

    /**
     * Lists, for each day from today up to the latest event end, the top-level events open that
     * day. Computed once and then returned from the field until clearCache sets it to null;
     * loadExtraPois does not reset it.
     */
    public final List<DatedPoiGroup> getDayGroups() {
        if (this.dayGroups != null) {
            return this.dayGroups;
        }
        this.dayGroups = new ArrayList<DatedPoiGroup>();

        Date startDate = new Date();
        final Calendar calendar = Calendar.getInstance();
        // The horizon is the latest end of the first interval of any event, or now when none ends
        // later, in which case the result is empty.
        Date lastDate = new Date();

        List<ExtraPOI> list = new ArrayList<ExtraPOI>();
        // All events are collected here, including children; children are filtered out per day
        // below.
        for (ExtraPOI p : extraPois) {
            if (p.getMainCategory() == PoiCategory.CATEGORY_REGULAR) {
                list.add(p);
                if (p.getIntervalls().size() > 0) {
                    OpenIntervall inte = p.getIntervalls().get(0);
                    if (inte.getToDate().after(lastDate)) {
                        lastDate = inte.getToDate();
                    }
                }
            }
        }

        // Days are checked at the current time of day, stepping by calendar day.
        calendar.setTime(startDate);

        // loop day by day, and put events that are open to pois group
        while (lastDate.after(calendar.getTime())) {
            DatedPoiGroup group = new DatedPoiGroup(this);
            group.date = calendar.getTime();
            for (ExtraPOI p : list) {
                // isOpenAt receives both the day of week and the instant, so the poi decides
                // openness from both.
                if (p.isOpenAt(calendar.get(Calendar.DAY_OF_WEEK), calendar.getTimeInMillis())) {

                    if (p.getParentEvent() == 0) {
                        group.pois.add(p);
                    }
                }
            }
            // Days with no open events are left out, so the list is not a continuous calendar.
            if (group.pois.size() > 0) {
                this.dayGroups.add(group);
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        return dayGroups;
    }

    /**
     * Same read, increment, write pattern as recordQuickView, on the detail counter.
     */
    public final void recordDetailView(int poiId) {
        Date now = new Date();
        PoiCounts counts = getStatistics(poiId, now);
        counts.detailViews++;
        saveStatistics(poiId, now, counts);
    }

    /**
     * Top-level events only, sorted with PoiNameComparator2 on each call; nothing is cached.
     */
    public final List<ExtraPOI> getEvents() {
        List<ExtraPOI> list = new ArrayList<ExtraPOI>();
        for (ExtraPOI p : extraPois) {
            if (p.getParentEvent() == 0 && p.getMainCategory() == PoiCategory.CATEGORY_REGULAR) {
                list.add(p);
            }
        }
        // A new list is sorted, so extraPois keeps its order.
        Collections.sort(list, new PoiNameComparator2(this));
        return list;
    }

    /**
     * Same pattern as recordQuickView, on the e-mail counter.
     */
    public final void recordEmailOpen(int poiId) {
        Date now = new Date();
        PoiCounts counts = getStatistics(poiId, now);
        counts.emailOpens++;
        saveStatistics(poiId, now, counts);
    }

    /**
     * Only POIs whose main category is an event subcategory are considered, so favourites in other
     * categories are not returned here.
     */
    public final List<ExtraPOI> getFavorites() {
        List<ExtraPOI> list = new ArrayList<ExtraPOI>();
        for (ExtraPOI p : extraPois) {
            if (hasSubCategory(p.getMainCategory())) {
                if (isFavorite(p)) {
                    list.add(p);
                }
            }
        }
        // A new list each call, sorted by PoiTitleComparator.
        Collections.sort(list, new PoiTitleComparator(this));
        return list;
    }

    /**
     * Same pattern as recordQuickView, on the web counter.
     */
    public final void recordWebOpen(int poiId) {
        Date now = new Date();
        PoiCounts counts = getStatistics(poiId, now);
        counts.webOpens++;
        saveStatistics(poiId, now, counts);
    }

    /**
     * Produces one flat JSON array ordered by date, where a {"d": date} marker object comes before
     * the counter objects of each new date. Two rows on one day and one on the next give marker,
     * counts, counts, marker, counts. On failure the array built so far is returned.
     */
    public final String exportStatistics() {
        JSONArray array = new JSONArray();
     
        try {
            // Ordered by the date column so that rows of the same day are next to each other and
            // each marker appears once.
            Cursor c = getDatabase().query("PoiStatistics", null, null, null, null, null, "date");
            String currentDate = null;
            while (c.moveToNext()) {
                String date = c.getString(1);
                // Keeps characters 0 to 3, 5 to 6 and 8 to 9, which for a date text shaped like
                // yyyy-MM-dd drops both separators; a shorter text throws and ends the export.
                String newDate = date.substring(0, 4) + date.substring(5, 7) + date.substring(8, 10);
                // A marker is written only when the date differs from the previous row's.
                if (!newDate.equals(currentDate)) {
                    JSONObject dateO = new JSONObject();
                    dateO.put("d", newDate);
                    array.put(dateO);
                    currentDate = newDate;
                }
                JSONObject countO = new JSONObject();
                countO.put("id", c.getString(0));
                countO.put("QV", c.getInt(2));
                countO.put("DV", c.getInt(3));
                countO.put("OE", c.getInt(4));
                countO.put("OW", c.getInt(5));
                countO.put("OP", c.getInt(6));
                array.put(countO);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Same pattern as recordQuickView, on the phone counter.
     */
    public final void recordPhoneOpen(int poiId) {
        Date now = new Date();
        PoiCounts counts = getStatistics(poiId, now);
        counts.phoneOpens++;
        saveStatistics(poiId, now, counts);
    }

    /**
     * Deletes every statistics row; the next record call inserts a fresh row for that day.
     */
    public final void clearStatistics() {
        getDatabase().delete("PoiStatistics", null, null);
    }

    /**
     * Clears every path and name guard and the location stamps, so the next loadCategories,
     * loadExtraPois, loadPoiFile and the list getters rebuild from scratch.
     */
    public final void clearCache() {
        this.categoriesFileName = null;
        this.extraPoisFilePath = null;
        this.cachedLocation = null;
        this.groupsLocation = null;
        this.lastLocation = null;
        this.dayGroups = null;
        this.loadedFilePath = null;
        // The POI detail map is emptied in place, so views from getAllPois see it empty too.
        this.poisById.clear();
    }
}
