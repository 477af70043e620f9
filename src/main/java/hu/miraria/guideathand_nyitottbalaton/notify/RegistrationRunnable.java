/*
 * Carries a receiver, context and registration id to a new thread and, when run, hands them to the
 * receiver's registerDevice so the upload happens off the broadcast thread.
 */
package hu.miraria.guideathand_nyitottbalaton.notify;

import android.content.Context;

final class RegistrationRunnable implements Runnable {
	final NotifyReceiver receiver;
	private final Context context;
	private final String registrationId;

	RegistrationRunnable(NotifyReceiver receiver, Context context, String registrationId) {
		this.receiver = receiver;
		this.context = context;
		this.registrationId = registrationId;
	}

	@Override
	public final void run() {
		this.receiver.registerDevice(context, registrationId);
	}

}
