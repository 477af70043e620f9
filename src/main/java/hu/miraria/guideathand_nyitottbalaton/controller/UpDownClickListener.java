/*
 * Toggles the seek bar on up/down clicks while that button is enabled, choosing show or hide from
 * the seek container's current visibility.
 */
package hu.miraria.guideathand_nyitottbalaton.controller;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R.audio_control;

final class UpDownClickListener implements View.OnClickListener {
	final AudioControl ac;
	UpDownClickListener(AudioControl ac) {
		this.ac = ac;
	}
	
	@Override
	public final void onClick(View v) {
		if( ac.upDownEnabled ) {
			if( ac.activity.findViewById(audio_control.seek_container).getVisibility() != View.VISIBLE ) {
				ac.showSeekBar();
			} else {
				ac.hideSeekBar();
			}
		}
	}
}
