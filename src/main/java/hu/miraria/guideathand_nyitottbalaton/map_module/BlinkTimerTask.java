/*
 * Timer task that on each tick posts a BlinkRunnable to the activity's handler, so the image
 * change runs on that handler's thread rather than the Timer thread.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import java.util.TimerTask;

final class BlinkTimerTask extends TimerTask {
	final GAHMapActivity activity;
	boolean visible = false;
	
	BlinkTimerTask(GAHMapActivity activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("synthetic-access")
	@Override
	public void run() {
		activity.handler.post(new BlinkRunnable(this));
	}
}
