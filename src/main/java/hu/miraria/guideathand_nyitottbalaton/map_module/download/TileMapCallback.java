/*
 * Ends a tile download resumed through resumeMap, identified by the package name. Success sets
 * state 2 and failure pauses the map; either way the task leaves tasksById, mapCache is cleared
 * and the listener is told.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;

final class TileMapCallback implements DownloadListener {
	private final MapPackage	map;
	final MapManager			manager;

	TileMapCallback(final MapManager manager, final MapPackage map) {
		this.manager = manager;
		this.map = map;
	}

	@Override
	public final void onFinished() {
		ContentValues values = new ContentValues();
		values.put("state", 2);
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
		// Runs before the tasksById removal so that pauseMap still finds the task, stores its
		// progress in the row and stops it.
		manager.pauseMap(map.getName());
		manager.mapCache = null;
		manager.tasksById.remove(map.getName());
		if (manager.listener != null) {
			manager.listener.onShow();
			manager.listener.onHide();
			// The listener (a map or maps screen, a Context) shows the error; with no such screen open
			// the map is only left paused.
			new AlertDialog.Builder((Context) manager.listener).setIcon(android.R.drawable.ic_dialog_alert).setMessage(
				"Hiba t\ufffdrt\ufffdnt a t\ufffdrk\ufffdp darabok let\ufffdlt\ufffdse k\ufffdzben!").setPositiveButton("OK", null).show();
		}
	}
}
