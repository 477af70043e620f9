/*
 * Swaps the map button image on the track panel. Once an offline map is available it shows a fixed
 * image; until then it alternates between two images on successive runs.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.R;

final class BlinkRunnable implements Runnable {
	final BlinkTimerTask task;
	
	BlinkRunnable(BlinkTimerTask task) {
		this.task = task;
	}
	
	@SuppressWarnings("synthetic-access")
	public void run() {
		if (task.activity.offlineMapAvailable) {
			((ImageView)task.activity.findViewById(R.track_panel.maps_image))
				.setImageResource(R.drawable.map);
		} else {
			// The visible flag lives on the task rather than here, so each new runnable continues
			// the alternation where the last one stopped.
			if (task.visible != true) {
				((ImageView)task.activity.findViewById(R.track_panel.maps_image))
					.setImageResource(R.drawable.map_down_blink);
				task.visible = true;
			} else {
				((ImageView)task.activity.findViewById(R.track_panel.maps_image))
					.setImageResource(R.drawable.map_down);
				task.visible = false;
			}
		}
	}
}
