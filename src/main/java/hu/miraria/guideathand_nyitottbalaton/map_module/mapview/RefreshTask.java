/*
 * Timer task that sends message 1 to its timer's handler on each tick; the handler then redraws on
 * its own thread.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module.mapview;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
	final RefreshTimer owner;

	RefreshTask(RefreshTimer timer) {
			super();
	    	this.owner = timer;
	}

	public final void run() {
		owner.handler.sendEmptyMessage(1);
	}
}
