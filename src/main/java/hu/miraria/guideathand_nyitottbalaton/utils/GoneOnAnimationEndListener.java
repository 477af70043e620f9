/*
 * Animation listener that sets its view to GONE when the animation finishes, which removes the
 * view from layout; start and repeat events are ignored.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.view.View;
import android.view.animation.Animation;

final class GoneOnAnimationEndListener implements Animation.AnimationListener {
	private final View view;

	GoneOnAnimationEndListener(View view) {
		this.view = view;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) { }

	@Override
	public final void onAnimationStart(Animation animation) { }
}
