/*
 * Animation listener that ignores start, end and repeat events, usable where a listener must be
 * passed but no reaction is wanted.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.view.animation.Animation;

final class NoOpAnimationListener2 implements Animation.AnimationListener {
	@Override
	public final void onAnimationEnd(Animation animation) { }

	@Override
	public final void onAnimationRepeat(Animation animation) { }

	@Override
	public final void onAnimationStart(Animation animation) { }
}
