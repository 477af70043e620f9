package hu.miraria.guideathand_nyitottbalaton.controller;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.R.audio_control;
import hu.miraria.guideathand_nyitottbalaton.audio.AudioPlayer;
import hu.miraria.guideathand_nyitottbalaton.utils.AnimationHelper;

import java.util.Timer;

/**
 * Controller class for audio control buttons.
 * Provides methods to show and hide the control buttons, 
 * and listener support for user actions (button presses).
 *
 */
public final class AudioControl {

	/**
	 * Constructor.
	 * @param activity the activity that contains the audio control views
	 * @param player The audio control manages play/pause user actions so it needs a reference to the audio player 
	 */
	public AudioControl(Activity activity, AudioPlayer player) {
		// Only the references are stored. Every view is looked up through findViewById on each
		// call, so the activity's layout must already contain the audio control views before any
		// setter runs.
		this.activity = activity;
		this.player = player;
	}
		
	/**
	 * Once suppressAutoHide sets this, nothing in this class clears it, so hide() does nothing for
	 * the rest of this object's life.
	 */
	private boolean autoHideSuppressed = false;
	Activity activity;
	
	/**
	 * Suppresses the hiding logic, initialized at calling hide method.
	 */
	public final void suppressAutoHide() {
		autoHideSuppressed = true;
	}

	ActionListener rewindListener = null;
	/**
	 * Sets the listener that will be activated when the user pushes the rewind button.
	 * @param aListener the listener to be called 
	 */
	public final void setRewindListener(ActionListener aListener) {
		rewindListener = aListener;
	}
	
	/** can close? */
	boolean closeEnabled = false;
	/**
	 * Sets whether the close button is enabled or disabled.
	 * @param newState sets if enabled.
	 */
	public final void setCloseEnabled(boolean newState) {
		closeEnabled = newState;
		// A disabled state only swaps the drawable. CloseClickListener checks closeEnabled itself,
		// so presses are ignored while the inactive image is shown.
		if( newState == false ) {
			activity.findViewById(audio_control.close_image).setBackgroundResource(R.drawable.audioplayer_close_inactive);
		} else {
			activity.findViewById(audio_control.close_image).setBackgroundResource(R.drawable.audioplayer_close);
		}
		// The image view is redrawn so the new background appears at once.
		activity.findViewById(audio_control.close_image).invalidate();
	}
	
	ActionListener forwardListener = null;
	/**
	 * Sets the listener that will be called after the user pushes the forward button.
	 * @param aListener the listener to be called
	 */
	public final void setForwardListener(ActionListener aListener) {
		forwardListener = aListener;
	}
	
	boolean forwardEnabled = true;
	/**
	 * Sets whether the forward button is enabled or disabled.
	 * @param newState sets if enabled
	 */
	public final void setForwardEnabled(boolean newState) {
		forwardEnabled = newState;
		if( newState == false ) {
			activity.findViewById(audio_control.forward_image).setBackgroundResource(R.drawable.audioplayer_forward_inactive);
		} else {
			activity.findViewById(audio_control.forward_image).setBackgroundResource(R.drawable.audioplayer_forward);
		}
		activity.findViewById(audio_control.forward_image).invalidate();
	}
	
	AudioPlayer player;
	boolean rewindEnabled = true;
	boolean pausedByUser = false;
	boolean playing = false;
	/**
	 * Is the player playing?
	 * @return if playing
	 */
	public final boolean isPlaying () {
		return playing;
	}
	
	/**
	 * Resets the play button to inactive state.
	 */
	public final void resetPlayState () {
		// With playing false, PlayPauseClickListener ignores presses until showPlaying is called
		// again.
		playing = false;
		activity.findViewById(audio_control.play_pause_image).setBackgroundResource(R.drawable.audioplayer_play_inactive);		
		activity.findViewById(audio_control.play_pause_image).invalidate();
	}
	ActionListener playPauseListener = null;
	/**
	 * Sets the listener that will be activated when the play button is pressed.
	 * @param aListener listener to be called
	 */
	public final void setPlayPauseListener(ActionListener aListener) {
		playPauseListener = aListener;
	}
	
	/**
	 * Sets whether the rewind button is enabled or not.
	 * @param newState sets if enabled
	 */
	public final void setRewindEnabled(boolean newState) {
		rewindEnabled = newState;
		if( newState == false ) {
			activity.findViewById(audio_control.rewind_image).setBackgroundResource(R.drawable.audioplayer_rewind_inactive);
		} else {
			activity.findViewById(audio_control.rewind_image).setBackgroundResource(R.drawable.audioplayer_rewind);
		}
		activity.findViewById(audio_control.rewind_image).invalidate();
	}
	
	ActionListener closeListener = null;
	/**
	 * Sets the listener to be called when the close button is pressed.
	 * @param aListener the listener
	 */
	public final void setCloseListener(ActionListener aListener) {
		closeListener = aListener;
	}
	
	/**
	 * Sets control state according to the player state (user stopped or not).
	 * @param userStopped user stopped player
	 */
	public final void showPlaying(boolean userStopped) {
		// playing becomes true either way. userStopped only picks the icon: false shows the pause
		// image, true shows the play image.
		playing = true;
		if( userStopped == false ) {
			activity.findViewById(audio_control.play_pause_image).setBackgroundResource(R.drawable.audioplayer_pause);
		} else {
			activity.findViewById(audio_control.play_pause_image).setBackgroundResource(R.drawable.audioplayer_play);
		}
		activity.findViewById(audio_control.play_pause_image).invalidate();
	}
	
	/**
	 * Showing seek bar.
	 */
	public final void showSeekBar() {
		activity.findViewById(audio_control.seek_container).setVisibility(View.VISIBLE);
		((ImageView)activity.findViewById(audio_control.up_down_image)).setBackgroundResource(R.drawable.audioplayer_down);
	}
	
	ActionListener stopListener = null;
	/**
	 * Sets the listener that will be called when the user presses the forward button while it is flashing.
	 * @param aListener listener to be called
	 */
	public final void setStopListener(ActionListener aListener) {
		stopListener = aListener;
	}

	boolean upDownEnabled = true;
	/**
	 * Sets whether the up/down button is enabled or disabled.
	 * @param newState sets if enabled
	 */
	public final void setUpDownEnabled(boolean newState) {
		upDownEnabled = newState;
		Log.i("audio_control", "UpDown enabled: "+newState);
		// A disabled button always shows the inactive up arrow. When enabled, the arrow follows
		// the seek bar: GONE gives up, and any other visibility (including INVISIBLE) gives down.
		if( newState == false ) {
			activity.findViewById(audio_control.up_down_image).setBackgroundResource(R.drawable.audioplayer_up_inactive);
		} else if( activity.findViewById(audio_control.seek_container).getVisibility() == View.GONE ) { 
			activity.findViewById(audio_control.up_down_image).setBackgroundResource(R.drawable.audioplayer_up);
		} else {
			activity.findViewById(audio_control.up_down_image).setBackgroundResource(R.drawable.audioplayer_down);
		}
		activity.findViewById(audio_control.up_down_image).invalidate();
	}
	
	/**
	 * Hiding seek bar.
	 */
	public final void hideSeekBar() {
		activity.findViewById(audio_control.seek_container).setVisibility(View.GONE);
		// Keeps the icon consistent with setUpDownEnabled once the seek bar is gone.
		if( upDownEnabled ) {
			((ImageView)activity.findViewById(audio_control.up_down_image)).setBackgroundResource(R.drawable.audioplayer_up);
		} else {
			((ImageView)activity.findViewById(audio_control.up_down_image)).setBackgroundResource(R.drawable.audioplayer_up_inactive);
		}
	}

	/** timer driving the flashing of the forward button */
	private Timer flashTimer = null;
	/** is flashing? */
	boolean flashing = false; 
	/** flashstate */
	boolean flashState = false;
	/**
	 * Setting flash state of the forward button.
	 * @param flash if flash
	 */
	public final void setFlashing(boolean flash) {
		flashing = flash;
		// The Handler binds to the calling thread, so this must be called on the UI thread for
		// FlashRunnable to touch views there. It is only used when a new timer is created.
		Handler handler = new Handler();
		// The null check prevents a second timer when flashing is already on.
		if( flashing == true && flashTimer == null ) {
				flashTimer = new Timer();
				// The first tick runs immediately and then every 500 ms, so one on/off blink takes
				// 1000 ms.
				flashTimer.schedule(new FlashTimerTask(this, handler), 0, 500);
		}
		
		if( flashing == false && flashTimer != null ) {
			// After cancelling, the forward image is reset so it never stays in the flash frame.
			flashTimer.cancel();
			flashTimer.purge();
			flashTimer = null;
			((ImageView)activity.findViewById(audio_control.forward_image)).setImageResource(R.drawable.audioplayer_forward);
		}
	}
	
	/**
	 * Shows player with animation.
	 */
	public final void show() {
		View v = activity.findViewById(R.audio_control.container);
		// Stops a running slide so the visibility check below sees a settled state.
		v.clearAnimation();
		if( v.getVisibility() != View.VISIBLE ) {
			// only animate if there is a visible change
			AnimationHelper.slideInFromBottom(activity, v);	
		}
		// Listeners are rebound on every show, and the new objects replace the earlier ones.
		bindButtons();
	}
	
	/**
	 * Hides player with animation.
	 */
	public final void hide() {
		if( autoHideSuppressed == false ) {
			View v = activity.findViewById(R.audio_control.container);
			if( v.getVisibility() != View.GONE ) {
				// only animate if there is a visible change
				AnimationHelper.slideOutToBottom(activity, v);
			}
			// Only the seek container is hidden here. The up/down icon is left as it was.
			activity.findViewById(audio_control.seek_container).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Binds actionlistener to the buttons.
	 */
	public final void bindButtons() {			    
		// Clicks go to these container views, while state drawables are set on the separate
		// *_image views.
		View closeView = activity.findViewById(R.audio_control.close);
	    closeView.setOnClickListener(new CloseClickListener(this));
	    
		View rewindView = activity.findViewById(R.audio_control.rewind);
	    rewindView.setOnClickListener(new RewindClickListener(this));
	    
		View forwardView = activity.findViewById(R.audio_control.forward);
		forwardView.setOnClickListener(new ForwardClickListener(this));
		
		View playPauseView = activity.findViewById(R.audio_control.play_pause);
		playPauseView.setOnClickListener(new PlayPauseClickListener(this));
		
		View upDownView = activity.findViewById(R.audio_control.up_down);
		upDownView.setOnClickListener(new UpDownClickListener(this));
	}
}
