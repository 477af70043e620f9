// Stand-in for the Facebook Android SDK 3.x SessionState (sign-in service, not rebuilt): the states a stand-in Session goes through.
package com.facebook;

public enum SessionState {
	/**
	 * The SDK's CREATED_TOKEN_LOADED state is not here.
	 */
	CREATED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED_LOGIN_FAILED || this == CLOSED;
	}
}
