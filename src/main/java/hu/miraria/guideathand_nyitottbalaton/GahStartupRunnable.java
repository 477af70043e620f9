/*
 * Runs the activity's deferred startup. onSetup and onPrepare fire only when their created or
 * started flags are set, and each flag is cleared first so a later run skips that step.
 * onLoadContent runs every time, and then the dialog is dismissed.
 */
package hu.miraria.guideathand_nyitottbalaton;

/**
 * Runs the pending setup steps of the activity
 */
final class GahStartupRunnable implements Runnable {

	/** owner occurence */
	final GAHActivity activity;

	/**
	 * Save owner occurence
	 * @param activity the {@link GAHActivity activity} to set up
	 */
	GahStartupRunnable(final GAHActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.created) {
			this.activity.created = false;
			this.activity.onSetup();
		}
		if (this.activity.started) {
			this.activity.started = false;
			this.activity.onPrepare();
		}
		this.activity.onLoadContent();
		
		this.activity.dismissDialog();
	}
}
