/*
 * Slides a panel in and out with 500 ms horizontal translations and tracks whether it is open. End
 * listeners fix the final position through the left margin, and an optional closer view also
 * toggles the panel.
 */
package hu.miraria.guideathand_nyitottbalaton.map_module;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import hu.miraria.guideathand_nyitottbalaton.R;

final class SlidingPanelToggle implements View.OnClickListener {
	final GAHMapActivity activity;
	private final View panel;
	private final int panelWidth;
	boolean open;
	
	SlidingPanelToggle(GAHMapActivity activity, View panel, int panelWidth) {
		this.activity = activity;
		this.panel = panel;
		this.panelWidth = panelWidth;
		this.open = false;
	}
	
	final void hide() {
		int p0 = panel.getMeasuredWidth();
		p0 -= panelWidth;
		
		Animation a = new TranslateAnimation(0, p0, 0, 0);
		a.setDuration(500);
		a.setAnimationListener(new PanelHideEndListener(this, panel));
		panel.startAnimation(a);
		
		open = false;
		
		View closer = activity.findViewById(R.id.map_closer);
		if (closer != null) {
			closer.setVisibility(View.GONE);
		}
	}
	
	final void show() {
		int w = panel.getMeasuredWidth();
		
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)panel.getLayoutParams();
		params.width = w;
		panel.setLayoutParams(params);

		activity.showMapsPanel();
		// E.g. a measured width of 480 and a panelWidth of 80 give 400, so the panel slides 400
		// pixels left. Hide later moves it the same 400 back right.
		int p0 = w - panelWidth;

		Animation a = new TranslateAnimation(0, -p0, 0, 0);
		a.setDuration(500);
		a.setAnimationListener(new PanelShowEndListener(this, panel, p0));
		panel.startAnimation(a);
		
		// The flag changes at once rather than at animation end, so a tap during the slide starts
		// the opposite animation.
		open = true;
		
		View closer = activity.findViewById(R.id.map_closer);
		if (closer != null) {
			closer.setVisibility(View.VISIBLE);
			closer.setOnClickListener(new PanelToggleClickListener(this));
		}
	}

	@Override
	public void onClick(View v) {
		if (!open) {
			show();
		} else {
			hide();
		}
	}
}
