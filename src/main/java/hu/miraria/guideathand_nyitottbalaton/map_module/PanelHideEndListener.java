/*
 * Finishes a panel hide animation: it resets the panel's left margin to 0, hides the maps panel
 * and resumes the map view invalidation that the show path suspended.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

final class PanelHideEndListener implements Animation.AnimationListener {
	final SlidingPanelToggle owner;
	private final View panel;
	
	PanelHideEndListener(SlidingPanelToggle owner, View panel) {
		this.owner = owner;
		this.panel = panel;
	}
	
	public void onAnimationStart(Animation a) {}

	public void onAnimationRepeat(Animation a) {}

	public void onAnimationEnd(Animation a) {
		FrameLayout.LayoutParams params =
			(FrameLayout.LayoutParams)panel.getLayoutParams();
		// A view animation does not move the layout, so the resting position is set through the
		// margin.
		params.leftMargin = 0;
		panel.setLayoutParams(params);
		owner.activity.hideMapsPanel();
		owner.activity.view.resumeInvalidate();
	}
}
