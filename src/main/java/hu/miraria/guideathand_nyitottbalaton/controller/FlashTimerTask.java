/*
 * Fired every 500 ms by AudioControl's flash timer; posts a FlashRunnable so the view change runs
 * on the handler's thread, not the timer's.
 */
package hu.miraria.guideathand_nyitottbalaton.controller;

import android.os.Handler;

import java.util.TimerTask;

final class FlashTimerTask extends TimerTask {
	final AudioControl ac;
	private final Handler handler;
	FlashTimerTask(AudioControl ac, Handler handler) {
		this.ac = ac;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		handler.post(new FlashRunnable(this));
	}
}
