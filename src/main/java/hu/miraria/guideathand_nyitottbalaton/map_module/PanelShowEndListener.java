/*
 * Finishes a panel show animation: it pins the panel at its slid-in position and suspends map view
 * invalidation while the panel stays open.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

final class PanelShowEndListener implements Animation.AnimationListener {
	final SlidingPanelToggle owner;
	private final View panel;
	private final int offset;
	
	PanelShowEndListener(SlidingPanelToggle owner, View panel, int offset) {
		this.owner = owner;
		this.panel = panel;
		this.offset = offset;
	}
	
	public void onAnimationStart(Animation a) {}

	public void onAnimationRepeat(Animation a) {}

	public void onAnimationEnd(Animation a) {
		FrameLayout.LayoutParams params =
			(FrameLayout.LayoutParams)panel.getLayoutParams();
		// The negative margin equals the animated distance, e.g. offset 400 gives leftMargin -400,
		// so the panel stays where the animation left it.
		params.leftMargin = -offset;
		panel.setLayoutParams(params);
		owner.activity.view.suspendInvalidate();
	}
}
