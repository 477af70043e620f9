/*
 * Builds a standalone SQLite package holding one recorded track, and shows a wait screen while
 * that happens. createPackageDatabase creates the schema in a database file and fills it through
 * copyRows, which copies chosen columns of matching rows out of the recorder's database. onSetup
 * shows localized progress labels. onPrepare looks up the track named by the "track_id" extra and
 * starts a TrackPackageBuilder on a new thread, passing it a Handler made on the thread that ran
 * onPrepare.
 */
package hu.miraria.guideathand_nyitottbalaton.track_module;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.track_module.model.TrackInfo;

public class TrackPackActivity extends GAHActivity {
	
	// creates a standalone database with the given track and its points of interest
	static SQLiteDatabase createPackageDatabase( String path, TrackRecorder trackRecorder, int trackId ) {
		// The file at path is opened, or created if missing, and the database is returned still
		// open, so closing it is the caller's job.
		SQLiteDatabase target = SQLiteDatabase.openOrCreateDatabase( path, null );
		target.execSQL( "CREATE TABLE IF NOT EXISTS Favorites (id INTEGER)" );
		target.execSQL( "CREATE TABLE IF NOT EXISTS Options (name VARCHAR NOT NULL, value VARCHAR NOT NULL)" );
		target.execSQL( "CREATE TABLE IF NOT EXISTS Poi (id INTEGER PRIMARY KEY NOT NULL, latitude DOUBLE DEFAULT (0), longitude DOUBLE DEFAULT (0), radius INTEGER DEFAULT (0), category INTEGER DEFAULT (0))" );
		// SQLite rejects ADD COLUMN for a column that already exists, and execSQL then throws
		// SQLException, so path must name a database that does not yet have these columns.
		target.execSQL( "ALTER TABLE Poi ADD COLUMN navi_id VARCHAR" );
		target.execSQL( "ALTER TABLE Poi ADD COLUMN trackPoint_id INTEGER DEFAULT (0)" );
		target.execSQL( "ALTER TABLE Poi ADD COLUMN createDate DATETIME" );
		target.execSQL( "CREATE TABLE IF NOT EXISTS PoiContext (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, poi_id INTEGER NOT NULL, language VARCHAR NOT NULL, title VARCHAR, description TEXT)" );
		target.execSQL( "ALTER TABLE PoiContext ADD COLUMN sound VARCHAR" );
		target.execSQL( "CREATE TABLE IF NOT EXISTS PoiPictures (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, poi_id INTEGER NOT NULL, filename VARCHAR NOT NULL, caption VARCHAR, landscape INTEGER(1) NOT NULL DEFAULT(1))" );
		target.execSQL( "ALTER TABLE PoiPictures ADD COLUMN width INTEGER" );
		target.execSQL( "ALTER TABLE PoiPictures ADD COLUMN height INTEGER" );
		target.execSQL( "CREATE TABLE IF NOT EXISTS Track (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, tour_id INTEGER DEFAULT (0), startDate DATETIME NOT NULL, endDate DATETIME, language VARCHAR NOT NULL)" );
		target.execSQL( "ALTER TABLE Track ADD COLUMN lastUploadDate DATETIME" );
		target.execSQL( "ALTER TABLE Track ADD COLUMN zipFileName VARCHAR" );
		target.execSQL( "ALTER TABLE Track ADD COLUMN url VARCHAR" );
		target.execSQL( "ALTER TABLE Track ADD COLUMN poiCount INTEGER DEFAULT (0)" );
		target.execSQL( "ALTER TABLE Track ADD COLUMN firstPoiPicture VARCHAR" );
		target.execSQL( "ALTER TABLE Track ADD COLUMN ownComment VARCHAR" );
		target.execSQL( "CREATE TABLE IF NOT EXISTS TrackContext (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, track_id INTEGER NOT NULL, language VARCHAR NOT NULL, title VARCHAR)" );
		target.execSQL( "CREATE TABLE IF NOT EXISTS TrackPoint (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, track_id INTEGER NOT NULL, latitude DOUBLE DEFAULT (0), longitude DOUBLE DEFAULT (0), createDate DATETIME NOT NULL, pause INTEGER(1) DEFAULT (0))" );
		target.execSQL( "CREATE TABLE IF NOT EXISTS TrackMultiselect (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, track_id INTEGER NOT NULL, multiselectNavi_id VARCHAR NOT NULL, nextNavi_id VARCHAR NOT NULL, createDate DATETIME NOT NULL)" );
		target.execSQL( "ALTER TABLE PoiContext ADD COLUMN soundLength DOUBLE DEFAULT (0)" );
		
		// Rows are read from the recorder's own database. trackId is bound as text to each ?
		// placeholder below, so track 7 is matched as "7".
		SQLiteDatabase source = trackRecorder.getDatabase();
		// Only the base Track columns are copied; the columns added by ALTER TABLE stay NULL or at
		// their defaults in the package.
		copyRows( source, target, "Track", new String[]{ "id", "tour_id", "startDate", "endDate", "language" }, "id=?",
				new String[]{ Integer.toString( trackId ) } );
		// TrackContext, PoiContext and PoiPictures rows are copied without their id, so the
		// target's AUTOINCREMENT assigns new ones. Track, TrackPoint and Poi keep their ids, so
		// track_id, trackPoint_id and poi_id still point at the right rows.
		copyRows( source, target, "TrackContext", new String[]{ "track_id", "language", "title" }, "track_id=?",
				new String[]{ Integer.toString( trackId ) } );
		copyRows( source, target, "TrackPoint",
				new String[]{ "id", "track_id", "latitude", "longitude", "createDate", "pause" }, "track_id=?",
				new String[]{ Integer.toString( trackId ) } );
		// Poi has no track_id, so its rows are chosen through the track's points. The subqueries
		// run against the source database, so the copy order does not affect which rows match.
		copyRows( source, target, "Poi",
				new String[]{ "id", "latitude", "longitude", "radius", "category", "navi_id", "trackPoint_id", "createDate" },
				"trackPoint_id in (SELECT id FROM TrackPoint WHERE track_id=?)",
				new String[]{ Integer.toString( trackId ) } );
		copyRows( source, target, "PoiContext",
				new String[]{ "poi_id", "title", "language", "description", "sound", "soundLength" },
				"poi_id in (SELECT id FROM Poi WHERE trackPoint_id in (SELECT id FROM TrackPoint WHERE track_id=?))",
				new String[]{ Integer.toString( trackId ) } );
		copyRows( source, target, "PoiPictures", new String[]{ "poi_id", "filename", "caption", "landscape" },
				"poi_id in (SELECT id FROM Poi WHERE trackPoint_id in (SELECT id FROM TrackPoint WHERE track_id=?))",
				new String[]{ Integer.toString( trackId ) } );
		return target;
	}
	
	/**
	 * Copies each row of the table in from that matches where, with validators bound to its
	 * placeholders, into the same table in to, carrying only the listed columns. Values are read
	 * with getString and stored as text, and SQLite's column affinity turns numeric text back into
	 * numbers in INTEGER or DOUBLE columns; "46.9" is stored as a real. A NULL source value is
	 * read as null and inserted as NULL.
	 */
	static void copyRows( 
			SQLiteDatabase from, 
			SQLiteDatabase to, 
			String table, 
			String[] columns, 
			String where, 
			String[] validators ) {
		Cursor select = from.query( table, columns, where, validators, null, null, null );
		// SQLiteDatabase.insert signals a rejected row by returning -1 rather than throwing, and
		// the loop then goes on to the next row.
		for( ; select.moveToNext(); ) {
			ContentValues row = new ContentValues();
			for( String col : columns )
				row.put( col, select.getString( select.getColumnIndex( col ) ) );
			to.insert( table, null, row );
		}
		select.close();
	}

	@Override
	protected final void onSetup() {
		// Only the layout and the two localized labels are set here; packaging starts in
		// onPrepare.
		setContentView( R.layout.track_pack );
		LanguageManager languageManager = GuideAtHandApplication.getInstance().getService( LanguageManager.class );
		((TextView) findViewById( R.track_pack.pack )).setText( languageManager.getText( "ProcessingMakeZipFile" ) );
		((TextView) findViewById( R.track_pack.wait )).setText( languageManager.getText( "PleaseWait" ));
	}
	
	@Override
	protected final void onPrepare() {

		GuideAtHandApplication application = (GuideAtHandApplication) getApplication();
		TrackRecorder track2Record = application.getService( TrackRecorder.class );
		// Because it is created here, messages posted through this Handler run on the thread that
		// ran onPrepare.
		Handler handler = new Handler();
		
		// remember active track id
		int activeTrackId = getIntent().getExtras().getInt( "track_id" );
	   	TrackInfo track2Show = track2Record.getTrack( activeTrackId );
	    // onPrepare returns as soon as this thread starts and does not wait for the package.
	    new Thread( new TrackPackageBuilder(this, track2Show, application, track2Record, activeTrackId, handler )).start();
	}
	
}
