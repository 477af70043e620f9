/*
 * An animation listener whose three callbacks do nothing, usable wherever a listener is required
 * but no events need handling.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.view.animation.Animation;

final class NoOpAnimationListener implements Animation.AnimationListener {

	@Override
	public final void onAnimationEnd(final Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
