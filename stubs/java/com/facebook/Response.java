// Stand-in for the Facebook Android SDK 3.x Response (sign-in service, not rebuilt): the answer the stand-in Request gives, with an error text when it failed.
package com.facebook;

import com.facebook.model.GraphUser;

/**
 * Unlike the SDK's Response, this one has no getError or getGraphObject.
 */
public class Response {
	private final Request request;
	final GraphUser user;
	private final String error;

	Response(Request request, GraphUser user, String error) {
		this.request = request;
		this.user = user;
		this.error = error;
	}

	@Override
	public String toString() {
		return "{Response: " + request.getHttpMethod() + " " + request.getGraphPath() + (error == null ? " ok" : " error: " + error) + "}";
	}
}
