/*
 * Ends a download created by createAreaMap, identified by the new map's id. Success marks the row
 * finished (state 2) and failure leaves it paused; both drop the task from tasksById, clear
 * mapCache and notify the listener.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;

final class TileIdCallback implements DownloadListener {
	private final String	mapId;
	final MapManager		manager;

	TileIdCallback(final MapManager manager, final String id) {
		this.manager = manager;
		this.mapId = id;
	}

	@Override
	public final void onFinished() {
		ContentValues values = new ContentValues();
		values.put("state", 2);
		manager.db.update("maps", values, "id = ?", new String[] { mapId });

		manager.mapCache = null;

		manager.tasksById.remove(mapId);
		if (manager.listener != null) {
			manager.listener.onShow();
			manager.listener.onHide();
		}
	}

	@Override
	public final void onError() {
		// pauseMap runs before the id leaves tasksById, so it still finds the task, saves its
		// progress and calls its stop.
		manager.pauseMap(mapId);
		manager.mapCache = null;
		manager.tasksById.remove(mapId);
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
