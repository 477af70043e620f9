/*
 * Downloads map tiles for one map into a tileDir/zoom/x/y.png tree, working through a queue of
 * DownloadChunk items. The queue is filled either by computeBounds, from the center and radius
 * given to the second constructor, which also writes the ranges to the bounds table, or by start
 * itself after setLoadFromBounds, which reads those stored ranges back. So one of the two must be
 * called before start. start blocks until the queue is drained, and sends row progress, the error
 * and the finish notices through a Handler made in the constructor. stop only raises a flag that
 * start checks before each tile.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.map_module.mapview.MercatorMath;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.GAHGeoPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Térkép csempék letöltését végrehajtó osztály.
 * A letöltés során eltárolja a csempéket, és közben nyilvántartja a letöltés állapotát.
 */


public final class TileDownloadTask implements DownloadTask {

    /**
     * Minimum nagyítás szint, amit a letöltés során használni fog.
     */

    private final int                   minZoom      = 1;

    /**
     * Maximális nagyítás szint, amit a letöltés során használni fog.
     */

    private final int                   maxZoom      = MapAssets.defaultZoom;

    /**
     * Mintákat tartalmazó szerverek elérésének URL-jait tartalmazza.
     */

    private final String[]              tileServers  = {"http://a.tile.openstreetmap.org", "http://b.tile.openstreetmap.org", "http://c.tile.openstreetmap.org"};

    private String                      tileDir;

    private String                      mapId;

    DownloadListener            callback;

    /**
     * Package-visible so ProgressUpdateRunnable can read its size. Tiles are taken from the front.
     */
    List<DownloadChunk> pendingTiles = new ArrayList<DownloadChunk>();
    private boolean                     loadFromBounds;
    private GAHGeoPoint center;
    private double radiusMeters;
    /**
     * Set by stop and checked by start before each tile, so a tile already being downloaded still
     * finishes.
     */
    boolean                     stopRequested;
    /**
     * Written by ProgressUpdateRunnable and returned by getProgress.
     */
    int                         progress;
    private SQLiteDatabase database;
    private Handler handler;
    private Map<String, View> views;

    public TileDownloadTask(MapPackage pack, Map<String, View> views, SQLiteDatabase db, DownloadListener callback) {

        mapId = pack.getName();
        this.callback = callback;
        tileDir = MapAssets.mapsDir;
        this.views = views;
        this.database = db;
        // The Handler binds to the looper of the thread that builds the task, so every notice from
        // start runs on that thread.
        handler = new Handler();

    }

    /**
     * Konstruktor.
     * @param mapId Térkép fájl azonosítója.
     * @param midPoint Térkép fájl középpontjának földrajzi koordinátái.
     * @param radius A letöltendő terület sugara.
     */

    public TileDownloadTask(final String mapId, final GAHGeoPoint midPoint, final int radius, Map<String, View> views, SQLiteDatabase db, DownloadListener callback) {

        this.mapId = mapId;
        this.callback = callback;

        center = midPoint;
        // computeBounds turns this scaled value into a per-zoom pixel distance.
        radiusMeters = radius * 2.21625816167022;

        tileDir = MapAssets.mapsDir;
        this.views = views;
        this.database = db;
        handler = new Handler();

    }

    /**
     * Egy csempe letöltése véletlenszerűen választott szerverről, legfeljebb négy próbálkozással.
     */

    private void downloadTile(final int index, final long start, final long end, final File destFile) throws Exception {

        boolean downloaded = false;

        // Each try picks a server: Math.random() * 9 yields 0 to 8, and % 3 maps it to an index,
        // so 7 selects the second server.
        for (int i = 0; i < 4; i++) {

            final int serverIndex = (int) (Math.random() * 9) % tileServers.length;

            final String url = tileServers[serverIndex] + "/" + index + "/" + start + "/" + end + ".png";

            Log.i("tile_download", url + " -> " + destFile);

            try {

                final URL imgUrl = new URL(url);
                final InputStream fromLink = imgUrl.openStream();
                final FileOutputStream output = new FileOutputStream(destFile);

                final byte[] charbufer = new byte[1024];
                int read = 0;

                while ((read = fromLink.read(charbufer)) > 0)

                    output.write(charbufer, 0, read);

                fromLink.close();
                output.close();

                downloaded = true;
                break;

            } 

            catch (final Exception e) {

                Log.e(getClass().getName(), "Cannot download tile!", e);
                // A partial file is removed so that a later run does not see it as present and
                // skip it.
                destFile.delete();

            }

            if (downloaded)

                break;

        }

        // After four failed tries the exception reaches start, which stops the whole queue.
        if ( !downloaded)

            throw new Exception("Cannot download tile (4 trys) to " + destFile.getAbsolutePath() + "!");

    }

    @Override
    public final void start(){

        // In this mode tiles are queued from this map's rows of the bounds table.
        if (loadFromBounds) {

            // Columns are read by position: 1 is zoom, and 2 to 5 are minx, maxx, miny and maxy.
            final Cursor cursor = database.query("bounds", null, "id = ?", new String[] { mapId }, null, null, null);

            while (cursor.moveToNext()) {

                final int zoom = cursor.getInt(1);

                final long minx = cursor.getLong(2);
                final long maxx = cursor.getLong(3);
                final long miny = cursor.getLong(4);
                final long maxy = cursor.getLong(5);

                // Ranges are inclusive: x 10 to 12 with y 5 to 5 queues three tiles.
                for (long x = minx; x <= maxx; x++)

                    for (long y = miny; y <= maxy; y++)

                        pendingTiles.add(new DownloadChunk(this, zoom, x, y));

            }

            cursor.close();

        }

        // Cleared so a stopped task can run again. The stop check comes before removal, so the
        // remaining tiles are still queued.
        stopRequested = false;

        // Taken once and used as the bar's maximum.
        final int tiles = pendingTiles.size();

        try {

            while ( !pendingTiles.isEmpty()) {

                if (stopRequested)

                    throw new Exception("Manual stop!");

                final DownloadChunk chunk = pendingTiles.get(0);
                // Removed before downloading, so a tile that fails is not kept for a retry.
                pendingTiles.remove(0);

                final File destFile = new File(tileDir + "/" + chunk.index + "/" + chunk.start + "/" + chunk.end + ".png");

                // Tiles already on disk are skipped and post no progress update.
                if ( !destFile.exists()) {

                    new File(tileDir + "/" + chunk.index + "/" + chunk.start).mkdirs();

                    downloadTile(chunk.index, chunk.start, chunk.end, destFile);

                    final View view = views.get(mapId);

                    if (view != null)

                        handler.post(new ProgressUpdateRunnable(this, view, tiles));

                }

            }

        }

        catch (Exception e) {

            e.printStackTrace();
            
            // Any exception, a manual stop included, posts ErrorNotifier and skips FinishNotifier.
            handler.post(new ErrorNotifier(this));

            return;

        }

        handler.post(new FinishNotifier(this));

    }

    @Override
    public final void stop(){

        stopRequested = true;

    }

    @Override
    public final int getProgress(){

        return progress;

    }

    public final void setLoadFromBounds(){

        loadFromBounds = true;

    }

    public final void computeBounds(){

        // Clearing the flag keeps start from reading the bounds rows on top of the queue built
        // here.
        loadFromBounds = false;

        for (int zoom = minZoom; zoom <= maxZoom; zoom++) {

            final long midx = MercatorMath.lonToTileX(center.getLongitude(), zoom);
            final long midy = MercatorMath.latToTileY(center.getLatitude(), zoom);
            final long radius = MercatorMath.yToZoom18((long) radiusMeters, zoom);

            // midx and radius are pixel values at this zoom, and dividing by 256 gives tile
            // indexes: midx 1000 with radius 300 gives minx 700/256 = 2 and maxx 1300/256 = 5.
            final long minx = (midx - radius) / 256L;
            final long maxx = (midx + radius) / 256L;
            final long miny = (midy - radius) / 256L;
            final long maxy = (midy + radius) / 256L;

            ContentValues db = new ContentValues();
            db.put("id", mapId);
            db.put("zoom", zoom);
            db.put("minx", minx);
            db.put("maxx", maxx);
            db.put("miny", miny);
            db.put("maxy", maxy);
            // Adds a row for each zoom level, which start reads back in bounds mode. Rows from
            // earlier calls are not removed.
            database.insert("bounds", "", db);

            for (long x = minx; x <= maxx; x++)

                for (long y = miny; y <= maxy; y++)

                    pendingTiles.add(new DownloadChunk(this, zoom, x, y));

        }

    }

}
