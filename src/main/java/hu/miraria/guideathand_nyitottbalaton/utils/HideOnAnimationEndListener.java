/*
 * Animation listener that sets its view to GONE at the end of the animation, so the view stops
 * taking layout space; start and repeat events do nothing.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.view.View;
import android.view.animation.Animation;

final class HideOnAnimationEndListener implements Animation.AnimationListener {
	private final View view;

	HideOnAnimationEndListener(final View view) {
		this.view = view;
	}
	
	@Override
	public final void onAnimationEnd(final Animation animation) {
		view.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) { }

	@Override
	public final void onAnimationStart(final Animation animation) { }
}
