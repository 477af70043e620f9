/*
 * Runs the manager's queued tasks in order, one at a time, then clears manager.worker so
 * ensureWorker can start another thread.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.download;

final class TaskRunner implements Runnable {
	final MapManager	manager;

	TaskRunner(final MapManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		while (!manager.tasks.isEmpty()) {
			DownloadTask task = manager.tasks.get(0);
			manager.tasks.remove(0);
			task.start();
		}
		manager.worker = null;
	}
}
