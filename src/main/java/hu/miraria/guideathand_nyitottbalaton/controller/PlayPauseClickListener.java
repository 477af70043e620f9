/*
 * Handles play/pause clicks only while AudioControl reports playing: resumes or pauses the
 * AudioPlayer, records pausedByUser, swaps the button drawable, then notifies the play/pause
 * listener.
 */
package hu.miraria.guideathand_nyitottbalaton.controller;

import android.view.View;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.R.audio_control;

final class PlayPauseClickListener implements View.OnClickListener {
	final AudioControl ac;
	PlayPauseClickListener(AudioControl ac) {
		this.ac = ac;
	}
	
	@Override
	public final void onClick(View v) {
		// Clicks while nothing is playing are ignored entirely, including the listener.
		if( ac.playing ) {
			// toggle play/pause
			if( ac.player.isPaused() ) {
				ac.player.start();
				ac.pausedByUser = false;
				ac.activity.findViewById(audio_control.play_pause_image).setBackgroundResource(R.drawable.audioplayer_pause);
			} else {
				ac.player.pause();
				ac.pausedByUser = true;
				ac.activity.findViewById(audio_control.play_pause_image).setBackgroundResource(R.drawable.audioplayer_play);
			}
			if( ac.playPauseListener != null )
				ac.playPauseListener.onAction();
		}
	}
}
