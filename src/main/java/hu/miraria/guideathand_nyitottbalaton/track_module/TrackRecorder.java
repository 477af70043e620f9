/*
 * Records walking tracks into the SQLite file tracks.db, draws them on a map layer and attaches
 * moments (POIs with pictures) to recorded points. The constructor opens the database, adds any
 * missing columns and hands the same handle to MomentStore, so tracks and moments share one file.
 * showTrackPanel wires the panel, and startTrack either resumes the row with open = 1 or inserts a
 * new one before startRecording sets the recording flag. Each onLocation fix then passes accuracy,
 * distance and time filters before recordPoint extends the polyline and inserts a TrackPoint row;
 * createPoi ties a moment to the latest point. trackId, lastLocation and lastPointId are shared by
 * all these steps, and setMapLayer must run before startTrack because the layer is cleared and
 * filled there.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.Service;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.location.LocationProvider;
import hu.miraria.guideathand_nyitottbalaton.map_module.GAHMapActivity;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.OverlayGroup;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.overlays.PolylineOverlay;
import hu.miraria.guideathand_nyitottbalaton.moments_module.CreatePoiActivity;
import hu.miraria.guideathand_nyitottbalaton.moments_module.MomentStore;
import hu.miraria.guideathand_nyitottbalaton.moments_module.PoiPictureManager;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.Moment;
import hu.miraria.guideathand_nyitottbalaton.moments_module.model.MomentPicture;
import hu.miraria.guideathand_nyitottbalaton.controller.AudioModuleHolder;
import hu.miraria.guideathand_nyitottbalaton.controller.LocationHandler;
import hu.miraria.guideathand_nyitottbalaton.navigation.TourNavigator;
import hu.miraria.guideathand_nyitottbalaton.tour_module.TourLoader;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;
import hu.miraria.guideathand_nyitottbalaton.track_module.model.TrackInfo;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageSlider;
import hu.miraria.guideathand_nyitottbalaton.utils.ImageTransforms;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * Implements Service, so the application can hand out one instance through getService, as the
 * constructor does for LocationProvider, MomentStore and LanguageManager.
 */
public class TrackRecorder implements Service {
	private LocationProvider locationSource;
	private SQLiteDatabase database;
	private MomentStore momentService;
	private GuideAtHandApplication app;
	
	/**
	 * True between startRecording and stopRecording; maybeRecordLocation ignores fixes and
	 * createPoi ignores the last recorded point while it is false.
	 */
	boolean recording = false;
	/**
	 * Means a track session exists in memory; it is separate from the open column of the Track
	 * row, which only saveTrack and reopenTrack change.
	 */
	boolean trackOpen = false;
	/**
	 * Database id of the current Track row; 0 means no current track, and saveTrack and
	 * deleteTrack set it back to 0.
	 */
	int trackId = 0;
	/**
	 * Wall-clock time in milliseconds of the last stored point, used for the 3000 ms spacing in
	 * maybeRecordLocation.
	 */
	private long lastPointTime;
		
	private PolylineOverlay trackLine;
	private Location lastLocation;
	/**
	 * Running sum and count of every accuracy reading seen while recording, including dropped
	 * ones; startTrack resets both to 0.
	 */
	private float accuracySum = 0;
	private int accuracyCount = 0;
	/**
	 * Id of the newest TrackPoint row, read back after each insert; createPoi links a new POI to
	 * it, and 0 makes createPoi record a fresh point first.
	 */
	private int lastPointId;
	OverlayGroup trackLayer;
	/**
	 * Activity set by showTrackPanel; maybeRecordLocation uses it to show the photo icon once
	 * recording takes fixes.
	 */
	private Activity hostActivity;
	
	public TrackRecorder(GuideAtHandApplication app) {
		this.app = app;
		try {
			// Any failure while opening or upgrading is only printed, after which the constructor
			// still looks up the services.
			database = SQLiteDatabase.openDatabase(MapAssets.resolveContentPath("tracks.db"), null, SQLiteDatabase.OPEN_READWRITE);
			// Updating database structure, if needed
			ensureColumn("Track", "zipFileName", "VARCHAR");
			ensureColumn("Track", "url", "VARCHAR");
			ensureColumn("PoiContext", "sound", "VARCHAR");
			ensureColumn("PoiContext", "soundLength", "DOUBLE (0)");
			ensureColumn("PoiPictures", "width", "INTEGER");
			ensureColumn("PoiPictures", "height", "INTEGER");
			ensureColumn("Track", "open", "INTEGER DEFAULT (0)");
			ensureColumn("Track", "comment", "VARCHAR");
			
			// MomentStore gets the same handle here, so POI, PoiContext and PoiPictures rows live
			// in tracks.db next to the tracks.
			app.<MomentStore>getService(MomentStore.class).setDatabase(database);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		locationSource = app.<LocationProvider>getService(LocationProvider.class);
		momentService = app.<MomentStore>getService(MomentStore.class);
	}

	@Override
	public void shutdown() {
	}
	
	/**
	 * Writes the comment column that ensureColumn adds; a trackId with no row updates nothing.
	 */
	public final void setTrackComment(int trackId, String comment) {
		ContentValues values = new ContentValues();
		values.put("comment", comment);
		database.update("Track", values, "id = ?", new String[] { Integer.toString(trackId) });
	}
	
	/**
	 * Queries the whole table only to read its column names from the cursor, then runs ALTER TABLE
	 * with the given type text when the field is absent. Table, field and type are joined into the
	 * SQL as given, so callers must pass fixed names.
	 */
	private void ensureColumn(String tableName, String fieldName, String type) {
		Cursor cursor = database.query(tableName, null, null, null, null, null, null);
		boolean exists = false;
		for (String column : cursor.getColumnNames()) {
			if (column.equals(fieldName)) {
				exists = true;
				break;
			}
		}
		if (!exists) {
			String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + fieldName + " " + type;
			database.execSQL(sql);
			Log.i(getClass().getName(), sql);
		}
		cursor.close();
	}

	/**
	 * Entry point for location updates; it never forces a point, so the distance and time filters
	 * always apply here.
	 */
	public final void onLocation(Location location) {
		maybeRecordLocation(location, false);
	}

	/**
	 * With forceEveryPoint true, only the distance and time checks are skipped; the recording
	 * flag, the reliable-location check and the accuracy check still apply.
	 */
	private final void maybeRecordLocation(Location location, boolean forceEveryPoint) {
		if (recording) {
			try {
				// A layout without the photo view makes this throw; the error is logged and the
				// fix is still processed.
				hostActivity.findViewById(R.track_panel.photo).setVisibility(View.VISIBLE);
			} catch (Exception e) {
				Log.e(getClass().getName(), "Cannot set photo icon visibility!", e);
			}
			
			if (locationSource.hasReliableLocation()) {
				// With no previous point, the provider's current location is the reference, so the
				// first fix of a new track is measured against it.
				if (lastLocation == null)
					lastLocation = locationSource.getLocation();
				// Too close to last point?
				long lastX = MercatorMath.lonToTileX(lastLocation.getLongitude(), 18);
				long lastY = MercatorMath.latToTileY(lastLocation.getLatitude(), 18);
				long y = MercatorMath.latToTileY(location.getLatitude(), 18);
				long x = MercatorMath.lonToTileX(location.getLongitude(), 18);
				
				// The new reading joins the average before the check, e.g. three readings of 10 m
				// give a sum of 30; a 50 m reading makes it 80 / 4 = 20, the limit is 40, and 50 >
				// 40 drops the fix.
				accuracySum += location.getAccuracy();
				accuracyCount++;
				if (location.getAccuracy() > accuracySum / accuracyCount * 2)
					return;
				
				// Fixes closer than 20 to the last stored point are skipped, which keeps a
				// standing user from filling the table.
				if (MercatorMath.pixelDistance(x, y, lastX, lastY) < 20 && !forceEveryPoint)
					return;
				// Also needs at least 3000 ms since the last stored point; a fix that passes the
				// distance check 2 s later is still dropped.
				if ((System.currentTimeMillis() - lastPointTime < 3000) && !forceEveryPoint)
					return;
				
				recordPoint(location);
			}
		}
	}
	
	/**
	 * Picture loader of the POI created last by createPoi; the static helpers below report 0 while
	 * it is null.
	 */
	public static PoiPictureManager currentPoi;
	
	/**
	 * Cleared by createPoi just before CreatePoiActivity is started.
	 */
	public static boolean poiPending = false;  
	/**
	 * Stores one point for the current trackId and makes it the new reference for distance, time
	 * and createPoi's point link.
	 */
	private void recordPoint(Location location) {
		lastPointTime = System.currentTimeMillis();
		// Updates the on-map polyline, when a track is drawn, before the database row is written.
		// A failing insert leaves a point on screen that is not stored.
		if (trackLine != null) {
			trackLine.addPoint(new GAHGeoPoint(location));
			trackLayer.refreshGroupIds();
		}
		// createDate is filled by SQLite's datetime(), so rows carry database time while
		// lastPointTime uses the device clock.
		database.execSQL("INSERT INTO TrackPoint (`track_id`, `latitude`, `longitude`, `createDate`) VALUES (?, ?, ?, datetime())", new Object[] {trackId, location.getLatitude(), location.getLongitude()});
		// The new row's id is taken as the largest id in the table, which relies on ids growing
		// and on no other insert slipping in between.
		Cursor c = database.rawQuery("SELECT MAX(id) FROM TrackPoint", null);
		c.moveToFirst();
		lastPointId = c.getInt(0);
		c.close();
		lastLocation = location;
	}
	
	/**
	 * Must be set before startTrack or showFinishDialog, which call clear and addOverlay on this
	 * group.
	 */
	public final void setMapLayer(OverlayGroup layer) {
		trackLayer = layer;
	}
	
	/**
	 * Resumes the first Track row with open = 1 if one exists, otherwise inserts a new one; either
	 * way the map layer is cleared and shows only this track.
	 */
	public final void startTrack(final Activity activity, int tourId) {
		accuracySum = 0;
		accuracyCount = 0;
		lastPointId = 0;
		lastLocation = null;
		// Default line style; a matching tour with a non-empty track colour overrides it, and if
		// several tours match, the last one wins.
		Paint trackStyle = app.getSettings().purplePaint;
		if (tourId > 0) {
			try {
				// Any failure while loading the tour list is printed and the default paint is
				// kept.
				List<Tour> tours = GuideAtHandApplication.getInstance().<TourLoader>getService(TourLoader.class).loadTourList("tourdata");
				for (Tour tour : tours)
					if (tour.getId().equals(Integer.toString(tourId)) && !"".equals(tour.getTrackColor()))
						trackStyle = MapAssets.createPaint(tour.getTrackColor());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final LanguageManager lm = app.<LanguageManager>getService(LanguageManager.class);
		try {
			this.trackLine = new PolylineOverlay(trackStyle);
			trackLayer.clear();
			trackLayer.addOverlay(trackLine);
			
			// At most one open track is resumed; with several rows having open = 1, only the first
			// returned is used.
			Cursor cursor = database.query("Track", new String[] { "id" }, "open = 1", null, null, null, null);
			if (cursor.moveToFirst()) {
			        trackOpen = true;
				trackId = cursor.getInt(0);

				Cursor c = database.query("TrackPoint", new String[] { "latitude", "longitude", "id" }, "track_id = ?", new String[] {
					Integer.toString(trackId)
				}, null, null, null);
				
				// Rebuilds the polyline from the stored points in cursor order, leaving
				// lastPointId and lastLocation on the last row read so new points continue from
				// there. Coordinates are read as float here, while getTrackPoints reads double.
				while (c.moveToNext()) {
					float lat = c.getFloat(0);
					float lon = c.getFloat(1);
					Location loc = new Location(LocationManager.GPS_PROVIDER);
					loc.setLatitude(lat);
					loc.setLongitude(lon);
					trackLine.addPoint(new GAHGeoPoint(loc));
					lastPointId = c.getInt(2);
					lastLocation = loc;
				}
				c.close();
				trackLayer.refreshGroupIds();
				// A resumed track starts recording without forcing a point, unlike a new track.
				startRecording(activity);
			}
				
		        cursor.close(); 
			
			// Also skipped when trackOpen was already true from an earlier call, even if no open
			// row was found.
			if(!trackOpen){ 
				// Both dates start at the current database time, and open = 1 lets a later
				// startTrack resume this row.
				database.execSQL("INSERT INTO Track (`tour_id`, `startDate`, `endDate`, `language`, `open`) VALUES (?, datetime(), datetime(), ?, 1)", new Object[] { tourId, lm.getCurrentLanguage() });

				Cursor c = database.rawQuery("SELECT MAX(id) FROM Track", null);
				c.moveToFirst();
				trackId = c.getInt(0);
				c.close();
				startRecording(activity);
				// Forces the first point past the distance and time filters, so the track has a
				// start point even when standing still.
				maybeRecordLocation(locationSource.getLocation(), true); // Record first point immediately
			}
			trackOpen = true;
		} catch (Exception e) {
			Log.e(TrackRecorder.class.getName(), "Cannot create track!", e);
		}
	}
	
	private Timer recordTimer;
	boolean timerStarted;
	Timer refreshTimer;
	/**
	 * Does nothing when the settings hold the key tracking_disabled; recording then stays false
	 * and no fixes are stored.
	 */
	private void startRecording(final Activity activity) {
		if (!GuideAtHandApplication.getInstance().getSettings().stringSettings.containsKey("tracking_disabled")) {
			recording = true;
			// The Handler binds to the calling thread's Looper, so this must run on a thread that
			// has one, such as the UI thread.
			final Handler handler = new Handler();
			timerStarted = true;
			recordTimer = new Timer();
			// The blink task starts at once and repeats every 1000 ms until stopRecording cancels
			// the timer.
			recordTimer.schedule(new RecBlinkTask(this, handler, activity), 0, 1000);
		}
	}
	
	static void hideKeyboard(Activity activity, EditText text) {
		((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(text.getWindowToken(), 0);
	}
	
	/**
	 * Package-level static helpers that let other classes of this package pause, resume or mark
	 * the recorder without reaching its private members.
	 */
	static void pauseRecording(TrackRecorder recorder, Activity activity) {
		recorder.stopRecording(activity);
	}
	
	static void markTrackOpen(TrackRecorder recorder) {
		recorder.trackOpen = true;
	}
	
	static void resumeRecording(TrackRecorder recorder, Activity activity) {
		recorder.startRecording(activity);
	}
	
	/**
	 * Cancels and drops refreshTimer only when one exists, so repeated calls are harmless.
	 */
	static void cancelRefreshTimer(TrackRecorder recorder) {
		if (recorder.refreshTimer != null) {
			recorder.refreshTimer.cancel();
			recorder.refreshTimer.purge();
			recorder.refreshTimer = null;
		}
	}
	
	/**
	 * Adds a picture to the pending POI and returns addPicture's result, or 0 when no POI is
	 * pending.
	 */
	public static int updateCurrentPoi(String fileName, boolean isLandscape) {
		return currentPoi == null ? 0 : currentPoi.addPicture(fileName, isLandscape);
	}
	
	/**
	 * Returns the pending POI's getPhotosLeft value, or 0 when no POI is pending.
	 */
	public static int getCurrentPoiId() {
		return currentPoi == null ? 0 : currentPoi.getPhotosLeft();
	}

	public static void hideTrackPopup(Activity activity) {
		activity.findViewById(R.track_popup.container).setVisibility(View.GONE);
	}
	
	public static void hideTrackPanel(Activity activity) {
		activity.findViewById(R.track_panel.panel).setVisibility(View.GONE);
	}
	/**
	 * Ends the current track and stops recording
	 */
	public final void endTrack(Activity activity) {
		// Only the in-memory session ends here; the Track row's open column is unchanged, so
		// startTrack can still resume the row until saveTrack sets it to 0.
		trackOpen= false;
		stopRecording(activity);
	}
	
	/**
	 * Expects the activity to contain the rec icon view, which is reset to rec1 once the blink
	 * timer is gone.
	 */
	private void stopRecording(Activity activity) {
		recording = false;
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer.purge();
			recordTimer = null;
		}
		
		ImageView iv = (ImageView)activity.findViewById(R.track_panel.rec);
		iv.setImageResource(R.drawable.rec1);  
	}
	
	/**
	 * Scans moments in the order getMomentsByTrack returns them and stops at the first one with
	 * pictures.
	 */
	public final void generateTrackThumb(int trackId) {
		try {			
				List<Moment> mList = momentService.getMomentsByTrack(trackId);
				List<MomentPicture> pcs = new ArrayList<MomentPicture>();
				// Uses the first picture of the first moment that has any pictures as the track
				// thumbnail "tt_<trackId>" in momentsDir.
				for (Moment moment : mList){
					pcs = momentService.getPictures(moment);
					if(pcs.size()>0) 
						break;
				}	
				if (pcs.size() > 0){
					// Writes a JPEG at quality 75 named tt_ plus the track id, with no extension,
					// next to the moment pictures.
					ImageTransforms.compressJpeg(app.getSettings().momentsDir + "/" + pcs.get(0).getFileName(), app.getSettings().momentsDir + "/tt_" + trackId, 75);
				}
				else {
					// Removing stale preview thumbnail
					File file = new File(app.getSettings().momentsDir + "/tt_" + trackId);
					if (file.exists()) {
						file.delete();
					}
				}
		} catch (Exception e) {
			Log.e(getClass().getName(), "Cannot generate track thumb!", e);
		}
	}
	
	/**
	 * With deleteMoments, every moment whose POI hangs on one of this track's points is deleted
	 * through MomentStore; then only the TrackContext and Track rows are removed.
	 */
	public final void deleteTrack(int trackId, boolean deleteMoments) {
		if (deleteMoments) {
			Cursor c = database.query("Poi", new String[] { "id" }, "trackPoint_id in (SELECT id FROM TrackPoint WHERE track_id=?)", new String[] { Integer.toString(trackId) }, null, null, null);
			while (c.moveToNext()) {
				momentService.deleteMoment(momentService.getMoment(c.getInt(0)));
			}
			c.close();
		}
		database.delete("TrackContext", "track_id = ?", new String[] { Integer.toString(trackId) });
		database.delete("Track", "id = ?", new String[] { Integer.toString(trackId) });
		// Clearing the current id keeps later saves and POIs from pointing at the removed row.
		if (trackId == this.trackId)
			this.trackId = 0;
	}
	
	/**
	 * Removes the Track row and its TrackPoint rows only; TrackContext rows and POIs are not
	 * touched.
	 */
	public final void deleteTrackAndPoints(int trackId) {
		database.delete("Track", "id = ?", new String[] { Integer.toString(trackId) });
		database.delete("TrackPoint", "track_id = ?", new String[] { Integer.toString(trackId) });
	}
	
	/**
	 * Marks the row open again, so the next startTrack resumes it if it is the first open row
	 * found.
	 */
	public final void reopenTrack(int trackId) {
		ContentValues values = new ContentValues();
		values.put("open", 1);
		database.update("Track", values, "id = ?", new String[] { String.valueOf(trackId) });
	}
	
	/**
	 * Does nothing when the activity's layout has no track panel; otherwise it becomes
	 * hostActivity and gets all panel listeners and localized labels.
	 */
	public final void showTrackPanel(final Activity activity, final int tourId) {
		if (activity.findViewById(R.track_panel.panel) != null) {
			LanguageManager lm = app.<LanguageManager>getService(LanguageManager.class);
			hostActivity = activity;
			// The photo button stays hidden until maybeRecordLocation handles a fix while
			// recording.
			activity.findViewById(R.track_panel.photo).setVisibility(View.INVISIBLE);
			activity.findViewById(R.track_panel.photo).setOnClickListener(new CameraTooltipListener(this, activity));
			activity.findViewById(R.track_panel.track_follow).setOnClickListener(new StartPanelClickListener(this, activity));
			activity.findViewById(R.track_panel.track_start_button).setOnClickListener(new StartTrackListener(this, activity, tourId));
			activity.findViewById(R.track_panel.track2_close_button).setOnClickListener(new HideStartPanelListener(this, activity));
			activity.findViewById(R.track_panel.track_pause_button).setOnClickListener(new PauseToggleListener(this, activity, lm));
			activity.findViewById(R.track_panel.track3_close_button).setOnClickListener(new HideRestartPanelListener(this, activity));
			activity.findViewById(R.track_panel.track_stop_button).setOnClickListener(new RestartTrackListener(this, activity));
			activity.findViewById(R.track_panel.help).setOnClickListener(new TooltipHelpListener(this, activity));
			
			((TextView)activity.findViewById(R.track_panel.track_follow_text)).setText(lm.getText("Track"));
			((TextView)activity.findViewById(R.track_panel.track_start)).setText(lm.getText("TrackStart"));
			((TextView)activity.findViewById(R.track_panel.track2_close)).setText(lm.getText("Close"));
			((TextView)activity.findViewById(R.track_panel.track_pause)).setText(lm.getText("TrackPause"));
			((TextView)activity.findViewById(R.track_panel.track_stop)).setText(lm.getText("TrackStop"));
			((TextView)activity.findViewById(R.track_panel.track3_close)).setText(lm.getText("Close"));
		}
	}
	
	/**
	 * A track with moments shows the finish popup and leaves the outcome to its buttons; a track
	 * without moments is deleted at once and the callback runs directly.
	 */
	public final void showFinishDialog(final Activity activity, final DoneCallback callback) {
		try {
			List<Moment> moments = momentService.getMomentsByTrack(trackId);
			if (moments.size() > 0) {
				LanguageManager lm = ((GuideAtHandApplication)activity.getApplication()).<LanguageManager>getService(LanguageManager.class);
				((TextView)activity.findViewById(R.track_popup.title_text)).setText(lm.getText("FinishTrackTitle"));
				((TextView)activity.findViewById(R.track_popup.message)).setText(lm.getText("FinishTrackDesc"));
				((TextView)activity.findViewById(R.track_popup.save)).setText(lm.getText("Save"));
				((TextView)activity.findViewById(R.track_popup.delete_wo_moments)).setText(lm.getText("FinishTrackDesc_DeleteTrackWithPoisJustTrack"));
				((TextView)activity.findViewById(R.track_popup.delete)).setText(lm.getText("FinishTrackDesc_DeleteTrackWithPoisAll"));
				((TextView)activity.findViewById(R.track_popup.cancel)).setText(lm.getText("Cancel"));
				((TextView)activity.findViewById(R.track_popup.delete_title_text)).setText(lm.getText("DeleteTrackWithPois"));
				// Opens on the base view with the delete-options view hidden; the delete_more and
				// cancel_more buttons switch between the two.
				activity.findViewById(R.track_popup.container_more).setVisibility(View.GONE);
				activity.findViewById(R.track_popup.container_base).setVisibility(View.VISIBLE);
				activity.findViewById(R.track_popup.container).setVisibility(View.VISIBLE);
				activity.findViewById(R.track_popup.title).requestFocus();
				// The title field is prefilled with today's date in yyyy-MM-dd form.
				final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
				((EditText)activity.findViewById(R.track_popup.title)).setText(dateFormatter.format(new Date()));
				activity.findViewById(R.track_popup.save).setOnClickListener(new SaveTrackListener(this, activity, callback, lm));
				activity.findViewById(R.track_popup.cancel).setOnClickListener(new ResetTrackListener(this, activity));
				activity.findViewById(R.track_popup.delete_wo_moments).setOnClickListener(new DeleteTrackListener(this, activity, lm, callback));
				activity.findViewById(R.track_popup.delete).setOnClickListener(new DeleteAllTracksListener(this, activity, lm, callback));
				((Button)activity.findViewById(R.track_popup.delete_more)).setText(lm.getText("Delete"));
				activity.findViewById(R.track_popup.delete_more).setOnClickListener(new ShowMoreListener(this, activity));
				((Button)activity.findViewById(R.track_popup.cancel_more)).setText(lm.getText("Cancel"));
				activity.findViewById(R.track_popup.cancel_more).setOnClickListener(new ShowBaseListener(this, activity));
				EditText titleInput = (EditText)activity.findViewById(R.track_popup.title);
				titleInput.setOnEditorActionListener(new TitleEditorActionListener(this, activity, titleInput));
			} else {
				// A track with no moments is deleted together with its rows before the session
				// ends, so it never appears in getTracks.
				this.deleteTrack(trackId, true);
				trackLayer.clear();
				endTrack(activity);
				if (callback != null) 
					callback.onComplete();
			}
		} catch (Exception e) {
			// On any failure the callback still runs, so the caller can go on even though no
			// dialog was shown.
			e.printStackTrace();
			if (callback != null)
				callback.onComplete();
		}
	}
	
	/**
	 * Always inserts a new TrackContext row, unlike setTrackTitle, which updates an existing one;
	 * then it closes the row by setting open to 0 and builds the thumbnail.
	 */
	public final void saveTrack(String title) {
		ContentValues values = new ContentValues();
		values.put("track_id", trackId);
		values.put("language", "");
		values.put("title", title);
		database.insert("TrackContext", null, values);
		values = new ContentValues();
		values.put("open", "0");
		database.update("Track", values, "id = ?", new String[] { Integer.toString(trackId) });
		
		generateTrackThumb(trackId);
		// The session has no track to finish any more (a map's Back offers the finish popup for trackId).
		trackId = 0;
	}
	
	/**
	 * Updates every TrackContext row of the track when one exists, otherwise inserts one with an
	 * empty language, as saveTrack does.
	 */
	public final void setTrackTitle(int trackId, String title) {
		Cursor cursor = database.query("TrackContext", new String[] { "id" }, "track_id = ?", new String[] { Integer.toString(trackId) }, null, null, null);
		if (cursor.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put("title", title);
			database.update("TrackContext", values, "track_id = ?", new String[] { Integer.toString(trackId) });
		} else {
			ContentValues values = new ContentValues();
			values.put("track_id", trackId);
			values.put("language", "");
			values.put("title", title);
			database.insert("TrackContext", null, values);
		}
		cursor.close();
	}
	
	/**
	 * Stores the url and zipFileName columns added by ensureColumn; a missing row is left
	 * unchanged.
	 */
	public final void setTrackFiles(int trackId, String url, String zipFileName) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("zipFileName", zipFileName);
		database.update("Track", values, "id = ?", new String[] { Integer.toString(trackId) });
	}
	
	/**
	 * Uses the last stored point while recording; otherwise it uses the provider's current
	 * location and records a point for it, so every POI links to a TrackPoint row.
	 */
	public final void createPoi(Activity activity, String title, final boolean fromButton) {
		Location location = null;
		int trackPointId = 0;
		MomentStore momentService = app.<MomentStore>getService(MomentStore.class);
		try {
			if (recording) {
				location = lastLocation;
				trackPointId = lastPointId;
			}
			if (location == null)
				location = locationSource.getLocation(); 
			if (trackPointId == 0) {
				// Outside recording this stores a TrackPoint under the current trackId, which can
				// be 0 when no track exists.
				recordPoint(location);
				trackPointId = lastPointId;
			}
			
			// Adding navigation context information, if any
			LocationHandler obt = app.<AudioModuleHolder>getService(AudioModuleHolder.class).getHandler();
			// The navigation id is filled only when the active handler is a TourNavigator,
			// otherwise it is an empty string.
			String naviId = obt instanceof TourNavigator ? ((TourNavigator)obt).getCurrentNaviId() : "";
			
			database.execSQL("INSERT INTO Poi (`latitude`, `longitude`, `radius`, `category`, `createDate`, `trackPoint_id`, `navi_id`) VALUES (?, ?, ?, ?, datetime(), ?, ?);"
				, new Object[] { location.getLatitude(), location.getLongitude(), 40, 1, trackPointId, naviId });
			
			Cursor c = database.rawQuery("SELECT MAX(id) FROM Poi", null);
			c.moveToFirst();
			int poiId = c.getInt(0);
			c.close();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateString = df.format(new Date()); 
			
			// The timestamp goes into the title column and the title argument into description.
			database.execSQL("INSERT INTO PoiContext (poi_id, language, title, description) VALUES (?, '', ?, ?)"
					,new Object[] { poiId, dateString, title });
			
			// Becomes the shared picture target reported by updateCurrentPoi and getCurrentPoiId.
			currentPoi = momentService.createPictureLoader(poiId, 10);
			
			if (activity instanceof GAHMapActivity) {
				((GAHMapActivity)activity).returnToMap = true;
			}
			poiPending = false;
			// Static flag read by CreatePoiActivity; the changed extra is only added when the POI
			// did not come from the button.
			CreatePoiActivity.startRecordingTrack = fromButton;
			Intent intent = new Intent(activity, CreatePoiActivity.class);
			intent.putExtra("modifyPoiData", false);
			if (!fromButton)
				intent.putExtra("changed", true);
			intent.putExtra("poi_id", poiId);
			ImageSlider.resetPosition();
			activity.startActivity(intent);  			
		} catch (Exception e) {
			Log.e(TrackRecorder.class.getName(), "Cannot create moment!", e);
		} 
	}
	
	public final SQLiteDatabase getDatabase() {
		return database;
	}
	
	public final List<TrackInfo> getTracks() {
		List<TrackInfo> tracks = new ArrayList<TrackInfo>();
		// Newest tracks first, ordered by the startDate text.
		Cursor cursor = database.query("Track", new String[]{"id", "startDate", "url", "zipFileName", "tour_id", "open", "comment"}, null, null, null, null, "startDate DESC");
	  	
		while(cursor.moveToNext()){
		    tracks.add(readTrack(cursor));
		}
      		
		cursor.close();
		return tracks; 
		
	}
	
	public final TrackInfo getTrack(int trackId) {
		TrackInfo track = null;
		Cursor cursor = database.query("Track", new String[]{"id", "startDate", "url", "zipFileName", "tour_id", "open", "comment"}, "id = ?", new String[]{Integer.toString(trackId)}, null, null, null);
		
		if(cursor.moveToFirst()){			
			track = readTrack(cursor);			
			cursor.close();
		}
		else {
			cursor.close();
		}
		
		return track;
	}
	
	/**
	 * Builds one TrackInfo from the current cursor row: description from startDate, walk id from
	 * tour_id, date from zipFileName, note from url, published when open equals 1. Each call runs
	 * two more queries.
	 */
	private TrackInfo readTrack(Cursor cursor) {
		TrackInfo track = new TrackInfo();
		int trackId = cursor.getInt(cursor.getColumnIndex("id"));
		track.setTrackId(trackId);
		track.setDescription(cursor.getString(cursor.getColumnIndex("startDate")));
		track.setWalkId(cursor.getString(cursor.getColumnIndex("tour_id")));
		
		track.setDate(cursor.getString(cursor.getColumnIndex("zipFileName")));
		track.setNote(cursor.getString(cursor.getColumnIndex("url")));
		track.setComment(cursor.getString(cursor.getColumnIndex("comment")));
		track.setPublished(cursor.getInt(cursor.getColumnIndex("open")) == 1);
	
		Cursor c = database.query("TrackContext", new String[] { "title" }, "track_id = ?", new String[] { Integer.toString(trackId) }, null, null, null);
		if (c.moveToFirst()) {
			// Only the first TrackContext title is used; with no row the name is left as TrackInfo
			// sets it.
			track.setName(c.getString(0)); 
		}
		c.close();
		
		// The number of POIs on this track's points is stored through setVisibility.
		c = database.rawQuery("SELECT COUNT(*) FROM Poi WHERE trackPoint_id IN (SELECT id FROM TrackPoint WHERE track_id=?)", new String[] {Integer.toString(trackId)});
		if (c.moveToFirst())
			track.setVisibility(c.getInt(0));
		c.close();
		
		return track;
	}
	
	public final List<GAHGeoPoint> getTrackPoints(int trackId) {
		List<GAHGeoPoint> points = new ArrayList<GAHGeoPoint>();
		// No ORDER BY is given, so points come in the order SQLite returns them.
		Cursor cursor = database.query("TrackPoint", new String[]{"latitude", "longitude"}, "track_id = ?", new String[]{Integer.toString(trackId)}, null, null, null);
	  	
		while(cursor.moveToNext()){
			double latitude = cursor.getDouble(0);
			double longitude = cursor.getDouble(1);
			points.add(new GAHGeoPoint(latitude, longitude));
		}
      		
		cursor.close();
		return points;  
		
	}
	
	public final List<Integer> getTrackPoiIds(int trackId) {
		List<Integer> points = new ArrayList<Integer>();
		// Ordered by POI id, which follows creation order for ids taken as MAX(id).
		Cursor cursor = database.query("Poi", new String[]{"id"}, "trackPoint_id in (SELECT id FROM TrackPoint WHERE track_id=?)", new String[]{Integer.toString(trackId)}, null, null, "id");
	  	
		while(cursor.moveToNext()){
			points.add(cursor.getInt(0));
		}
      		
		cursor.close();
		return points;  
		
	}
	
}
