package hu.miraria.guideathand_nyitottbalaton.controller;

import android.app.Activity;

import hu.miraria.guideathand_nyitottbalaton.application.Service;
import hu.miraria.guideathand_nyitottbalaton.controller.playback.PoiPlaybackController;
import hu.miraria.guideathand_nyitottbalaton.navigation.TourNavigator;

/**
 * An audio module holder class.
 *
 */
public class AudioModuleHolder implements Service {
		
	/** Activity variable. */
	private Activity activity;
	/** Picture Box Controller variable. */
	private PictureBoxController pictureBoxController;
	/** Audio Controller variable. */
	private AudioControl audioControl;

	/** the handlerClass for receiving location callbacks */
	private LocationHandler handlerClass = null;

	/**
	 * Returns handlerClass.
	 * @return the location handler
	 */
	public final LocationHandler getHandler() {
		// This is null before switchMode has chosen a handler and after shutdown.
		return handlerClass;
	}
	
	/**
	 * Switch mode method.
	 * @param mode Mode.
	 */
	public final void switchMode(int mode) {
		// Each call creates a new handler, and the previous one is not released here. Modes other
		// than 1 and 2 leave the current handler unchanged.
		if (mode == 1)
			handlerClass = new TourNavigator(activity, pictureBoxController, audioControl);
		if (mode == 2)
			handlerClass = new PoiPlaybackController(activity, pictureBoxController, audioControl);
	}
	
	/**
	 * Init.
	 * @param activity the Activity
	 * @param pictureBoxController the picture box controller
	 * @param audioControl the audio control
	 */
	public final void init(Activity activity, PictureBoxController pictureBoxController, AudioControl audioControl) {
		// Must be called before switchMode, otherwise the handlers are built with null references.
		this.activity = activity;
		this.pictureBoxController = pictureBoxController;
		this.audioControl = audioControl;
	}
	
	/**
	 * Shutdown method.
	 */
	@Override
	public final void shutdown() {
		// Only the handler and activity are cleared. The controller references are kept.
		handlerClass = null;
		activity = null;
	}

	/**
	 * Returns handlerClass.
	 * @param <T> t class
	 * @return the handler object
	 */
	@SuppressWarnings("unchecked")
	public final <T> T getHandlerAs() {
		// The cast is unchecked. A wrong target type fails with ClassCastException at the caller's
		// assignment.
		return (T) handlerClass;
	}
}
