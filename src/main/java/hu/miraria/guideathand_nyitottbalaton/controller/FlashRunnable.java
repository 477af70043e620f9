/*
 * Toggles the forward button image between its flash and normal drawables on each tick, flipping
 * AudioControl's shared flashState flag.
 */
package hu.miraria.guideathand_nyitottbalaton.controller;

import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.R.audio_control;

final class FlashRunnable implements Runnable {
	final FlashTimerTask task;
	FlashRunnable(FlashTimerTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		// Once flashing is turned off this branch always runs, restoring the normal image.
		if( task.ac.flashState && task.ac.flashing ) {
			((ImageView)task.ac.activity.findViewById(audio_control.forward_image)).setImageResource(R.drawable.audioplayer_forward_flash);
			task.ac.flashState = false;
		} else {
			((ImageView)task.ac.activity.findViewById(audio_control.forward_image)).setImageResource(R.drawable.audioplayer_forward);
			task.ac.flashState = true;
		}			
	}
}
