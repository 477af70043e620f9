/*
 * Sends a redraw message to a handler every 200 ms while running. setRunning acts only when the
 * state changes, so calling it on every draw keeps at most one timer alive.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview;

import android.os.Handler;

import java.util.Timer;

public final class RefreshTimer {

	private final int intervalMs = 200;
	private Timer timer = null;
	Handler handler;

	public RefreshTimer(Handler handler) {
		this.handler = handler;
	}

	private boolean running = false;

	/**
	 * A cancelled Timer cannot be scheduled again, so each start makes a new one. Its first tick
	 * fires at once.
	 */
	public final void setRunning(boolean running) {
		if (running && !this.running) {
			timer = new Timer();
			timer.schedule(new RefreshTask(this), 0, RefreshTimer.this.intervalMs);
		}
		if (!running && this.running) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		this.running = running;
	}
}
