/*
 * Relays close-button clicks to the AudioControl's close listener, only while closing is enabled
 * and a listener is registered.
 */
package hu.miraria.guideathand_nyitottbalaton.controller;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final AudioControl ac;
	CloseClickListener(AudioControl ac) {
		this.ac = ac;
	}
	
	@Override
	public final void onClick(View v) {
	    if( ac.closeEnabled && ac.closeListener != null )
	    	ac.closeListener.onAction();
	}
}
