/*
 * Routes forward-button clicks: while flashing, a click stops flashing and fires the stop
 * listener; otherwise the forward listener runs if forward is enabled.
 */
package hu.miraria.guideathand_nyitottbalaton.controller;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
	final AudioControl ac;
	ForwardClickListener(AudioControl ac) {
		this.ac = ac;
	}

	@Override
	public final void onClick(View v) {
		// Flashing wins even when forward is disabled.
		if( ac.flashing ) {
			ac.setFlashing(false);
			if( ac.stopListener != null )
				ac.stopListener.onAction();
		} else {
			if( ac.forwardEnabled && ac.forwardListener != null )
				ac.forwardListener.onAction();
		}
	}
}
