/*
 * Starts push registration with the C2DM service as an application-level service; the registration
 * id comes back later as a broadcast that NotifyReceiver handles, and shutdown has nothing to
 * release.
 */
package hu.miraria.guideathand_nyitottbalaton.notify;

import android.app.PendingIntent;
import android.content.Intent;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.Service;

public class C2dmRegistrar implements Service {

	private GuideAtHandApplication myApp;

	public C2dmRegistrar(GuideAtHandApplication app){
        myApp = app;
	}

	public final void register(){
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		// The broadcast PendingIntent over an empty intent lets the push service identify the
		// requesting application.
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(myApp, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", "push.sender@mail.example");
		// Service intents must be explicit: the push service lives in Google's services package.
		registrationIntent.setPackage("com.google.android.gsf");
		myApp.startService(registrationIntent);
	}
	
	@Override
	public final void shutdown() {
		
	}


}
