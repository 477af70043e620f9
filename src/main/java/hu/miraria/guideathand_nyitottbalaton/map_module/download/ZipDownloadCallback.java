/*
 * Ends a MapDownloader download queued by startDownload. Success sets state 2 and failure goes
 * through pauseDownload; both remove the task from tasksById, clear mapCache and notify the
 * listener.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;

final class ZipDownloadCallback implements DownloadListener {
	private final MapPackage	map;
	final MapManager			manager;

	ZipDownloadCallback(final MapManager manager, final MapPackage map) {
		this.manager = manager;
		this.map = map;
	}

	@Override
	public final void onFinished() {
		ContentValues values = new ContentValues();
		values.put("state", 2);
		// A url ending in db means the map is one file, so its path mapsDir/<name>.db is stored.
		// findTileFile can then return it, and deleteMap removes that same file whole. Example: a
		// package named m1 gets mapsDir/m1.db.
		if (map.getUrl().endsWith("db")) {
			values.put("file", MapAssets.mapsDir + "/" + map.getName() + ".db");
		}
		manager.db.update("maps", values, "id = ?", new String[] { map.getName() });

		manager.mapCache = null;

		manager.tasksById.remove(map.getName());
		if (manager.listener != null) {
			manager.listener.onShow();
			manager.listener.onHide();
		}
	}

	@Override
	public final void onError() {
		// Runs while the task is still in tasksById, so pauseMap saves its progress along with
		// state 1.
		manager.pauseDownload(map);
		manager.mapCache = null;
		manager.tasksById.remove(map.getName());
		if (manager.listener != null) {
			manager.listener.onShow();
			manager.listener.onHide();
			// The listener (a map or maps screen, a Context) shows the error; with no such screen open
			// the map is only left paused.
			new AlertDialog.Builder((Context) manager.listener).setIcon(android.R.drawable.ic_dialog_alert).setMessage(
				"Hiba t\ufffdrt\ufffdnt a t\ufffdrk\ufffdp let\ufffdlt\ufffdse k\ufffdzben!").setPositiveButton("OK", null).show();
		}
	}
}
