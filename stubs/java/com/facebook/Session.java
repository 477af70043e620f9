// Stand-in for the Facebook Android SDK 3.x Session (sign-in service, not rebuilt): nobody is signed in until the login that openActiveSession asks for returns through onActivityResult with RESULT_OK and the account's "id", "name" and "email" extras (on a device Facebook's login screen gives that result, here the host's own call does).
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {
	/** The request code of the login screen. */
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	/** The SDK's login screen, which openActiveSession starts for a result. */
	public static final String LOGIN_ACTIVITY = "com.facebook.LoginActivity";

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private GraphUser user;

	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * Makes a new session the active one and asks for the login screen; the stand-in keeps no
	 * token between sessions, so without the login screen nothing can open and null is returned.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (!allowLoginUI) {
			return null;
		}
		Session session = new Session();
		if (callback != null) {
			session.callbacks.add(callback);
		}
		activeSession = session;
		session.setState(SessionState.OPENING, null);
		activity.startActivityForResult(new Intent().setClassName(activity, LOGIN_ACTIVITY), DEFAULT_AUTHORIZE_ACTIVITY_CODE);
		return session;
	}

	/**
	 * Takes the login screen's result: RESULT_OK with an "id" extra opens the session for that
	 * account, anything else fails the login. Other results are not the session's.
	 */
	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || state != SessionState.OPENING) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
			user = new Account(data.getStringExtra("id"), data.getStringExtra("name"), data.getStringExtra("email"));
			setState(SessionState.OPENED, null);
		} else {
			setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Log in attempt aborted."));
		}
		return true;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final SessionState getState() {
		return state;
	}

	/**
	 * Unlike the SDK, which also clears its cached token and cookies, this only drops the account
	 * and moves to CLOSED.
	 */
	public final void closeAndClearTokenInformation() {
		user = null;
		setState(SessionState.CLOSED, null);
	}

	/** The signed-in account, which answers the "me" request; null unless open. */
	final GraphUser getUser() {
		return user;
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}

	private static final class Account implements GraphUser {
		private final String id, name, email;

		Account(String id, String name, String email) {
			this.id = id;
			this.name = name;
			this.email = email;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public Object getProperty(String propertyName) {
			if ("id".equals(propertyName)) {
				return id;
			}
			if ("name".equals(propertyName)) {
				return name;
			}
			return "email".equals(propertyName) ? email : null;
		}
	}
}
