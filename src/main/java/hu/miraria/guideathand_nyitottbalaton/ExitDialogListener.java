/*
 * Exit handler for the alert EulaAcceptListener shows when content cannot be downloaded; its
 * button ends the whole process with System.exit(0), not just the activity.
 */
package hu.miraria.guideathand_nyitottbalaton;

import android.content.DialogInterface;

/**
 * Exit program dialog listener
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {

	/** the listener occurence */
	final EulaAcceptListener owner;

	/**
	 * Constructor with the listener occurence
	 * @param owner the listener occurence creating and using the listener
	 */
	ExitDialogListener(final EulaAcceptListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		System.exit(0);
	}
}
