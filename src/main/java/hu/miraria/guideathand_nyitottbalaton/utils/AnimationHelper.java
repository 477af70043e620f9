package hu.miraria.guideathand_nyitottbalaton.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import hu.miraria.guideathand_nyitottbalaton.R;

public final class AnimationHelper {

	/**
	 * Show view with slide in from bottom animation.
	 * 
	 * @param view
	 *            The view we want to show.
	 */
	public static void slideInFromBottom(final Context context, final View view) {
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.slide_bottom_in);
		// The visibility is set right after the animation starts, so the view is already visible
		// while it slides in.
		anim.setAnimationListener(new NoOpAnimationListener());
		view.clearAnimation();
		view.startAnimation(anim);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Hide view with slide out to bottom animation.
	 * 
	 * @param view
	 *            The view we want to hide.
	 */
	public static void slideOutToBottom(final Context context, final View view) {		
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.slide_bottom_out);
		// Visibility is left for the listener to change when the animation ends, so the view stays
		// drawn while it slides out.
		anim.setAnimationListener(new GoneOnAnimationEndListener(view));
		// Clearing any running animation first stops an earlier listener from firing
		// mid-transition.
		view.clearAnimation();
		view.startAnimation(anim);
	}
	
	/**
	 * Show view with slide from left to right animation.
	 * 
	 * @param view
	 *            The view we want to show.
	 */
	public static void slideInFromLeft(final Context context, final View view) {		
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.slide_left_in);
		anim.setAnimationListener(new NoOpAnimationListener2());
		view.clearAnimation();
		view.startAnimation(anim);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Hide view with slide out to left animation.
	 * 
	 * @param view
	 *            The view we want to hide.
	 */
	public static void slideOutToLeft(final Context context, final View view) {		
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.slide_left_out);
		anim.setAnimationListener(new HideOnAnimationEndListener(view));
		view.clearAnimation();
		view.startAnimation(anim);
	}
	
    /**
     * Fades the view out; its final visibility is left to the end-of-animation listener.
     */
    public static void fadeOutView(final Context context, final View view) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		anim.setAnimationListener(new VisibilityOnAnimationEndListener(view));
		view.clearAnimation();
		view.startAnimation(anim);
    }
}
