/*
 * Keeps the catalogue of map packages in a SQLite database (tables maps, map_names and bounds) and
 * runs their downloads. loadMapIndex and importBaseMap fill the tables. getMaps turns them into
 * MapPackage objects cached in mapCache, and showMapList builds one list row per package whose
 * buttons lead back to startDownload, resumeMap, pauseDownload and deleteMap. Downloads are queued
 * in tasks and run one after another by a single TaskRunner thread; their callbacks write the end
 * state, clear mapCache and notify the listener. startDownload and resumeMap write state 0,
 * pauseMap 1, the finish callbacks 2, and new catalogue entries and deleted downloads 3; after any
 * write to maps, mapCache must be cleared or getMaps keeps returning the old list.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.Service;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.utils.BitmapCache;
import hu.miraria.guideathand_nyitottbalaton.utils.DesStreams;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapManager implements Service {

	private GuideAtHandApplication	app;

	/**
	 * Opened in the constructor and shared with the callbacks and the tile tasks; only shutdown
	 * closes it, and nothing reopens it.
	 */
	SQLiteDatabase					db				= null;

	/**
	 * Null means stale, so the next getMaps rebuilds it from the database.
	 */
	List<MapPackage>				mapCache		= null;
	/**
	 * FIFO queue that the worker drains; a task leaves it once the worker takes it, which is how
	 * pauseMap tells a waiting task from a running one.
	 */
	List<DownloadTask>				tasks			= new ArrayList<DownloadTask>();
	/**
	 * Holds each queued or running task by map id; the callbacks drop the entry when a task ends,
	 * and pauseMap uses it to reach the task.
	 */
	Map<String, DownloadTask>		tasksById		= new HashMap<String, DownloadTask>();

	/**
	 * The single worker thread, or null when none runs; TaskRunner sets it back to null when the
	 * queue is empty.
	 */
	Thread							worker			= null;
	/**
	 * Rows of the shown list keyed by package name; handed to the download tasks and emptied by
	 * clearViews.
	 */
	private Map<String, View>		views			= new HashMap<String, View>();

	/**
	 * Screen told when downloads are queued (onHide) and when they end (onShow, then onHide); the
	 * error callbacks also cast it to a Context to show a dialog.
	 */
	MapEventListener				listener		= null;

	public MapManager(final GuideAtHandApplication app) {
		this.app = app;

		String dbPath = MapAssets.resolveContentPath("/maps.db");
		// Opens the writable maps.db from the content directory; if it cannot be opened, the
		// exception leaves the constructor.
		db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);

		try {
			// Adds the file column used by findTileFile, importBaseMap and ZipDownloadCallback.
			db.execSQL("ALTER TABLE maps ADD COLUMN file VARCHAR(255) NULL");
		} catch (Exception e) {
			// The column may already exist.
		}

		// No task survives a restart, so rows still at state 0 are set to paused (1), where they
		// can be resumed.
		ContentValues state = new ContentValues();
		state.put("state", 1);
		db.update("maps", state, "state = ?", new String[] { String.valueOf(0) });
	}

	/**
	 * Tells whether a package not at order 3 has a bounds entry whose OffsetX equals x, with ymin
	 * inside OffsetY..Width and ymax inside Height..Padding, all inclusive. deleteMap calls it
	 * once per tile file, passing that file's path parts. Example: an entry with OffsetX 14,
	 * OffsetY 10, Width 12, Height 20 and Padding 21 covers (14, 11, 20) but not (14, 13, 20).
	 */
	private boolean coversTile(final int x, final int ymin, final int ymax) {
		List<MapPackage> mapList = getMaps();
		for (MapPackage pkg : mapList) {
			// Packages at order 3 are skipped, so their entries never keep a tile from being
			// deleted.
			if (pkg.getOrder() == 3) {
				continue;
			}

			for (PanelMetrics metrics : pkg.getItems()) {
				if (metrics.getOffsetX() != x) {
					continue;
				}

				if (metrics.getOffsetY() <= ymin && ymin <= metrics.getWidth() && metrics.getHeight() <= ymax && ymax <= metrics.getPadding()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Sets the map to paused (state 1) and, when a task is known for it, saves that task's current
	 * progress in the same row update.
	 */
	void pauseMap(final String mapId) {
		ContentValues state = new ContentValues();
		state.put("state", 1);

		DownloadTask task = tasksById.get(mapId);

		if (task != null) {
			state.put("progress", task.getProgress());
			// A task still waiting in the queue is only taken out: its start would clear a stop, and its
			// stop would cancel the transfer that runs now (the HTTP service's cancel is shared).
			if (!tasks.remove(task)) {
				task.stop();
			}
		}

		db.update("maps", state, "id = ?", new String[] { mapId });

		mapCache = null;
	}

	/**
	 * Starts a thread only when none runs; a running worker picks up tasks added later because it
	 * checks the queue again after each one.
	 */
	private void ensureWorker() {
		if (worker == null) {
			worker = new Thread(new TaskRunner(this));
			worker.start();
		}
	}

	/**
	 * Finds the file of the map whose bounds at this zoom contain tile (x, y), inclusive on all
	 * four edges. The subquery takes a single bounds row (limit 1), so if that row's map has no
	 * file the result is null, even when another map covers the tile. Returns null when nothing
	 * matches or on any database error.
	 */
	public final String findTileFile(final long x, final long y, final int zoom) {
		String path = null;

		try {
			Cursor cursor = db.query("maps", new String[] { "file" }, "id=(select id from bounds where zoom = ? and minx <= ? and maxx >= ? and miny <= ? and maxy >= ? limit 1) and file IS NOT NULL", new String[] { Integer.toString(zoom), Long.toString(x), Long.toString(x), Long.toString(y), Long.toString(y) }, null, null, null);

			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}

			cursor.close();
			Log.i("MapManager", "TileDB path for " + x + " - " + y + " - " + zoom + ": " + path);
		} catch (Exception e) {
			e.printStackTrace();
			path = null;
		}

		return path;
	}

	/**
	 * Two independent steps import the base map's tile bounds from bounds.json and the catalogue
	 * from maps.gh. Each step catches its own exceptions, so a failure in the first still lets the
	 * second run.
	 */
	public final void loadMapIndex() {
		try {
			// mapsDir is tried first, then the maps folder of the current content directory.
			File maps = new File(MapAssets.mapsDir + "/bounds.json");

			if (!maps.exists()) {
				maps = new File(MapAssets.getCurrentContentDir() + "maps/bounds.json");
			}

			if (maps.exists()) {
				// Rows under both base ids are cleared before inserting, so repeated imports do
				// not pile up duplicate bounds; the new rows all use base_ plus clientId.
				db.delete("bounds", "id = ?", new String[] { "base" });

				db.delete("bounds", "id = ?", new String[] { "base_" + MapAssets.clientId });

				byte[] buff = DesStreams.readStream(new FileInputStream(maps));
				JSONObject o = new JSONObject(new String(buff));
				JSONArray boundsArray = o.getJSONArray("bounds");

				for (int j = 0; j < boundsArray.length(); j++) {
					JSONObject bo = boundsArray.getJSONObject(j);
					ContentValues boundv = new ContentValues();
					boundv.put("id", "base_" + MapAssets.clientId);
					boundv.put("zoom", bo.getInt("zoom"));
					boundv.put("minx", bo.getInt("minx"));
					boundv.put("maxx", bo.getInt("maxx"));
					boundv.put("miny", bo.getInt("miny"));
					boundv.put("maxy", bo.getInt("maxy"));
					db.insert("bounds", "", boundv);
				}
				// The JSON is deleted once it has been imported, so later calls skip this step and
				// keep the stored bounds.
				maps.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mapCache = null;

		try {
			String mapsStr = MapAssets.resolveContentPath("maps.gh");
			JSONObject map = new JSONObject(DesStreams.decryptToString(new FileInputStream(mapsStr)));
			JSONArray mapsArray = map.getJSONArray("maps");

			for (int idx = 0; idx < mapsArray.length(); idx++) {
				JSONObject mo = mapsArray.getJSONObject(idx);

				String id = mo.getString("id");
				Cursor ct = db.query("maps", null, "id = ?", new String[] { id }, null, null, null);

				// Only ids not yet in maps are inserted, so existing rows keep their state,
				// progress and names. A failure partway through leaves the maps inserted so far in
				// place.
				if (!ct.moveToNext()) {
					ct.close();
					ContentValues mapRow = new ContentValues();
					mapRow.put("id", mo.getString("id"));
					String name = "";
					JSONArray nameArray = mo.getJSONArray("name");

					for (int j = 0; j < nameArray.length(); j++) {
						JSONObject n = nameArray.getJSONObject(j);
						ContentValues nameRow = new ContentValues();
						nameRow.put("id", mo.getString("id"));
						nameRow.put("lang", n.getString("lang"));
						nameRow.put("name", n.getString("value"));
						db.insert("map_names", "", nameRow);

						// The English name becomes the row's default name, which getMaps uses when
						// there is no name for the current language; with no English entry it
						// stays empty.
						if ("en".equals(n.getString("lang"))) {
							name = n.getString("value");
						}
					}

					mapRow.put("name", name);
					mapRow.put("icon", mo.getString("icon"));
					mapRow.put("size", mo.getString("size"));
					mapRow.put("url", mo.getString("url"));
					mapRow.put("state", 3);
					db.insert("maps", "", mapRow);
					JSONArray boundsArray2 = mo.getJSONArray("bounds");

					for (int j = 0; j < boundsArray2.length(); j++) {
						JSONObject bo = boundsArray2.getJSONObject(j);
						ContentValues boundv = new ContentValues();
						boundv.put("id", mo.getString("id"));
						boundv.put("zoom", bo.getInt("zoom"));
						boundv.put("minx", bo.getInt("minx"));
						boundv.put("maxx", bo.getInt("maxx"));
						boundv.put("miny", bo.getInt("miny"));
						boundv.put("maxy", bo.getInt("maxy"));
						db.insert("bounds", "", boundv);
					}
				} else {
					ct.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mapCache = null;
	}

	/**
	 * Adds one row per package to container, skipping names that start with "base". Each row is
	 * stored in views under the package name so running downloads can update it. chaining is
	 * passed only to the download button's listener.
	 */
	public final void showMapList(final Activity activity, final ViewGroup container, final BitmapCache cache, final View.OnClickListener chaining) {

		LanguageManager lm = app.getService(LanguageManager.class);

		List<MapPackage> maps = getMaps();

		for (final MapPackage pkg : maps) {
			if (pkg.getName().startsWith("base")) {
				continue;
			}

			View row = activity.getLayoutInflater().inflate(R.layout.maps_panel_list_item, null);

			((TextView) row.findViewById(R.maps_panel_list_item.title)).setText(pkg.getDescription());

			// Each icon is decoded once from its content file with the .gh suffix, then reused
			// from cache by image url.
			if (!cache.contains(pkg.getImageUrl())) {
				Bitmap logo = BitmapFactory.decodeFile(MapAssets.resolveContentPath(pkg.getImageUrl() + ".gh"));
				cache.put(pkg.getImageUrl(), logo);
			}

			((ImageView) row.findViewById(R.maps_panel_list_item.icon)).setImageBitmap(cache.get(pkg.getImageUrl()));

			// Order 3 rows show only the download button.
			if (pkg.getOrder() == 3) {
				row.findViewById(R.maps_panel_list_item.download).setVisibility(View.VISIBLE);
			}

			MapDeleteClickListener mapDeleteClickHandler = new MapDeleteClickListener(this, activity, lm, pkg);

			// Order 1 rows show paused controls, with progress taken from getVersion, plus resume
			// and delete buttons; the size label is hidden.
			if (pkg.getOrder() == 1) {
				row.findViewById(R.maps_panel_list_item.paused).setVisibility(View.VISIBLE);
				row.findViewById(R.maps_panel_list_item.progressbar).setVisibility(View.VISIBLE);
				((ProgressBar) row.findViewById(R.maps_panel_list_item.progressbar)).setProgress(pkg.getVersion());

				row.findViewById(R.maps_panel_list_item.size).setVisibility(View.GONE);

				row.findViewById(R.maps_panel_list_item.download_resume).setOnClickListener(new DownloadMapClickListener(this, pkg));
				row.findViewById(R.maps_panel_list_item.download_resume_delete).setOnClickListener(mapDeleteClickHandler);
			}

			// Order 0 rows show a progress bar with pause and delete buttons.
			if (pkg.getOrder() == 0) {
				row.findViewById(R.maps_panel_list_item.download_progress).setVisibility(View.VISIBLE);
				row.findViewById(R.maps_panel_list_item.size).setVisibility(View.GONE);
				row.findViewById(R.maps_panel_list_item.progressbar).setVisibility(View.VISIBLE);
				((ProgressBar) row.findViewById(R.maps_panel_list_item.progressbar)).setProgress(pkg.getVersion());
				row.findViewById(R.maps_panel_list_item.download_pause).setOnClickListener(new ResumeMapClickListener(this, pkg));
				row.findViewById(R.maps_panel_list_item.download_delete).setOnClickListener(mapDeleteClickHandler);
			}

			// Order 2 rows are coloured as downloaded and get delete and show-on-map buttons.
			if (pkg.getOrder() == 2) {
				row.findViewById(R.maps_panel_list_item.downloaded).setVisibility(View.VISIBLE);
				((TextView) row.findViewById(R.maps_panel_list_item.title)).setTextColor(activity.getResources().getColor(R.color.poiText));
				((TextView) row.findViewById(R.maps_panel_list_item.size)).setTextColor(activity.getResources().getColor(R.color.poiText));

				row.findViewById(R.maps_panel_list_item.downloaded_delete).setOnClickListener(mapDeleteClickHandler);
				row.findViewById(R.maps_panel_list_item.downloaded_show).setOnClickListener(new ZoomToBestClickListener(this, pkg));
			}

			TextView sizeView = (TextView) row.findViewById(R.maps_panel_list_item.size);

			// getPartCount is taken as bytes and shown in megabytes rounded to one decimal.
			// Example: 1572864 gives 1.5 and "(1.5 Mb)"; 40000 gives 0.038, which rounds to 0, so
			// the label is hidden, as for area maps stored with size 0.
			double sizeInMb = pkg.getPartCount() * 1.0 / (1024.0 * 1024.0);
			sizeInMb = Math.round(sizeInMb * 10.0) * 0.1;

			DecimalFormat formatter = new DecimalFormat("#.#");
			sizeView.setText("(" + formatter.format(sizeInMb) + " Mb)");

			if (sizeInMb == 0) {
				sizeView.setVisibility(View.GONE);
			}

			// The two ints are width and height: -1 is MATCH_PARENT and 50 is the height in
			// pixels.
			container.addView(row, -1, 50);

			row.findViewById(R.maps_panel_list_item.download).setOnClickListener(new ChainedClickListener(this, pkg, chaining));

			String name = pkg.getName();
			// A later row with the same name replaces the earlier entry.
			views.put(name, row);
		}
	}

	public final void setListener(final MapEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the map to state 0 and queues a MapDownloader, whose ZipDownloadCallback records the
	 * result. The task is queued before ensureWorker so that a newly started worker finds it.
	 */
	public final void startDownload(final MapPackage pkg) {
		ContentValues updateValues = new ContentValues();
		updateValues.put("state", 0);
		db.update("maps", updateValues, "id = ?", new String[] { pkg.getName() });

		DownloadTask task = new MapDownloader(pkg, app, views, new ZipDownloadCallback(this, pkg));

		tasks.add(task);
		tasksById.put(pkg.getName(), task);

		mapCache = null;

		ensureWorker();

		if (listener != null) {
			listener.onHide();
		}
	}

	/**
	 * Starts every package whose name equals id; an unknown id does nothing.
	 */
	public final void startDownloadById(final String id) {
		List<MapPackage> maps = getMaps();

		for (MapPackage map : maps) {
			if (map.getName().equals(id)) {
				startDownload(map);
			}
		}
	}

	/**
	 * Inserts a new map row with a random UUID id, size 0 and tile_set 1, then queues a
	 * TileDownloadTask built from center and miles. computeBounds runs on the calling thread
	 * before the task is queued.
	 */
	public final void createAreaMap(final String place, final GAHGeoPoint center, final int miles) {

		ContentValues values = new ContentValues();
		String id = UUID.randomUUID().toString();
		values.put("id", id);
		values.put("name", place);
		values.put("icon", "map");
		values.put("size", 0);
		values.put("state", 0);
		values.put("tile_set", 1);

		db.insert("maps", "", values);

		TileDownloadTask task = new TileDownloadTask(id, center, miles, views, db, new TileIdCallback(this, id));

		task.computeBounds();

		tasksById.put(id, task);
		tasks.add(task);

		mapCache = null;
		ensureWorker();

		if (listener != null) {
			listener.onHide();
		}
	}

	@Override
	public final void shutdown() {
		db.close();
	}

	/**
	 * Removes a map's data. Selected packages, the ones resumeMap hands to a TileDownloadTask,
	 * lose their row entirely. Others go back to state 3, and their temporary zip, named after the
	 * url's hashCode, is deleted.
	 */
	public final void deleteMap(final MapPackage pkg) {

		if (pkg.isSelected()) {
			db.delete("maps", "id = ?", new String[] { pkg.getName() });

		} else {
			ContentValues values = new ContentValues();
			values.put("state", 3);
			db.update("maps", values, "id = ?", new String[] { pkg.getName() });

			try {
				String id = String.valueOf(pkg.getUrl().hashCode());
				File zipFile = new File(app.getSettings().tempDir + "/" + id);
				if (zipFile.exists()) {
					zipFile.delete();
				}
			} catch (Exception e) {
				Log.e(getClass().getName(), "Cannot delete downloaded map zip!");
			}
		}

		// Cleared before the tile loop so that coversTile sees the row as just updated or deleted.
		mapCache = null;

		// A map kept as one .db file is deleted whole. Otherwise every tile file in its bounds is
		// deleted unless coversTile finds another package using it. Example: OffsetX 14, OffsetY
		// 10 to Width 12 and Height 20 to Padding 21 visits 3 × 2 = 6 files, from 14/10/20.png to
		// 14/12/21.png.
		File maps = new File(MapAssets.mapsDir + "/" + pkg.getName() + ".db");

		if (maps.exists()) {
			maps.delete();
		} else {

			for (PanelMetrics metrics : pkg.getItems()) {
				for (int i = metrics.getOffsetY(); i <= metrics.getWidth(); i++) {
					for (int y = metrics.getHeight(); y <= metrics.getPadding(); y++) {

						if (coversTile(metrics.getOffsetX(), i, y)) {
							continue;
						}
						File tiles = new File(MapAssets.mapsDir + "/" + metrics.getOffsetX() + "/" + i + "/" + y + ".png");
						try {
							// File.delete returns false instead of throwing when the file is
							// missing, so absent tiles are passed over.
							tiles.delete();
							Log.i(getClass().getName(), "delete tile: " + tiles.getAbsolutePath());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Registers a tile database file as the base map. Rows under both base ids are removed, bounds
	 * are computed per zoom from the file's tiles table, and a maps row pointing to the file is
	 * added so that findTileFile can return it. An exception is printed and the remaining steps
	 * are skipped, while the deletions already made stay.
	 */
	public final void importBaseMap(final String file) {
		try {
			db.delete("bounds", "id = ?", new String[] { "base" });

			db.delete("maps", "id = ?", new String[] { "base" });

			db.delete("bounds", "id = ?", new String[] { "base_" + MapAssets.clientId });

			db.delete("maps", "id = ?", new String[] { "base_" + MapAssets.clientId });

			SQLiteDatabase src = SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READONLY);

			// The zoom range is read first; each zoom in it, inclusive, then gets one bounds row.
			Cursor countCursor = src.rawQuery("select min(zoom) as minz, max(zoom) as maxz from tiles", new String[] {});

			int minZoom = 0;
			int maxZoom = 0;

			if (countCursor.moveToNext()) {
				minZoom = countCursor.getInt(0);
				maxZoom = countCursor.getInt(1);
			}
			countCursor.close();

			for (int zoom = minZoom; zoom <= maxZoom; zoom++) {

				ContentValues boundsValues = new ContentValues();
				boundsValues.put("id", "base_" + MapAssets.clientId);
				boundsValues.put("zoom", zoom);

				// The row values give the y range and the col values give the x range.
				Cursor boundCursor = src.rawQuery("select min(row) as miny, max(row) as maxy, min(col) as minx, max(col) as maxx from tiles where zoom=?", new String[] { Integer.toString(zoom) });

				if (boundCursor.moveToNext()) {
					boundsValues.put("miny", boundCursor.getLong(0));
					boundsValues.put("maxy", boundCursor.getLong(1));
					boundsValues.put("minx", boundCursor.getLong(2));
					boundsValues.put("maxx", boundCursor.getLong(3));
				}
				boundCursor.close();
				db.insert("bounds", "", boundsValues);
			}

			src.close();

			ContentValues mapValues = new ContentValues();
			mapValues.put("id", "base_" + MapAssets.clientId);
			mapValues.put("name", "Base Map " + MapAssets.clientId);
			mapValues.put("state", "1");
			mapValues.put("file", file);

			db.insert("maps", null, mapValues);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the list from maps in ascending state order, so state 0 rows come first. Each package
	 * takes its name from map_names for the current language, falling back to the row's default
	 * name, and gets one PanelMetrics per bounds row with its id. Columns are read by position, so
	 * the code depends on the tables' column order.
	 */
	public final List<MapPackage> getMaps() {
		if (mapCache != null) {
			return mapCache;
		}

		// The empty list marks a load in progress; if anything sets mapCache to null meanwhile,
		// the result is not stored.
		mapCache = new ArrayList<MapPackage>();
		List<MapPackage> result = new ArrayList<MapPackage>();

		Cursor c = db.query("maps", null, null, null, null, null, "state ASC");

		while (c.moveToNext()) {
			MapPackage pkg = new MapPackage();

			// The row id becomes the package name, which serves as the key for tasksById, views
			// and every later query.
			pkg.setName(c.getString(0));

			String name;
			String id = c.getString(0);
			String defaultName = c.getString(1);

			LanguageManager lmgr = GuideAtHandApplication.getInstance().getService(LanguageManager.class);

			Cursor ct = db.query("map_names", new String[] { "name" }, "id = ? and lang = ?", new String[] { id, lmgr.getCurrentLanguage() }, null, null, null);

			if (ct.moveToNext()) {
				name = ct.getString(0);
			} else {
				name = defaultName;
			}
			ct.close();

			pkg.setDescription(name);
			pkg.setOrder(c.getInt(2));
			pkg.setImageUrl(c.getString(3));
			pkg.setPartCount(c.getInt(4));
			pkg.setUrl(c.getString(5));
			pkg.setSelected(c.getInt(6) == 1);
			pkg.setVersion(c.getInt(7));

			Cursor bounds = db.query("bounds", null, "id = ?", new String[] { pkg.getName() }, null, null, null);

			while (bounds.moveToNext()) {

				PanelMetrics metrics = new PanelMetrics();
				metrics.setOffsetX(bounds.getInt(1));
				metrics.setOffsetY(bounds.getInt(2));
				metrics.setWidth(bounds.getInt(3));
				metrics.setHeight(bounds.getInt(4));
				metrics.setPadding(bounds.getInt(5));
				pkg.getItems().add(metrics);
			}

			bounds.close();

			result.add(pkg);
		}
		c.close();

		// Only cache if no invalidation happened while loading
		if (mapCache != null) {
			mapCache = result;
		}

		return result;
	}

	/**
	 * Non-selected packages start again through startDownload. Selected ones are set to state 0
	 * and get a TileDownloadTask rebuilt from their stored bounds (setLoadFromBounds), which
	 * reports to TileMapCallback.
	 */
	protected final void resumeMap(final MapPackage map) {

		if (!map.isSelected()) {
			startDownload(map);
		} else {
			ContentValues state = new ContentValues();
			state.put("state", 0);
			db.update("maps", state, "id = ?", new String[] { map.getName() });

			TileDownloadTask task = new TileDownloadTask(map, views, db, new TileMapCallback(this, map));
			task.setLoadFromBounds();

			tasksById.put(map.getName(), task);
			tasks.add(task);

			mapCache = null;
			ensureWorker();

			if (listener != null) {
				listener.onHide();
			}
		}
	}

	/**
	 * Forgets all list rows; showMapList fills the map again.
	 */
	public final void clearViews() {
		views.clear();
	}

	protected final void pauseDownload(final MapPackage pkg) {
		pauseMap(pkg.getName());
	}
}
