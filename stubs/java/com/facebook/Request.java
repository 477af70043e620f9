// Stand-in for the Facebook Android SDK 3.x Request (sign-in service, not rebuilt): answered in-process from the session's signed-in account instead of Facebook's Graph API; each POST is kept in Request.posted for the host to read; callbacks run later on the main thread, as the SDK's do.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/** Every POST that reached the stand-in service, in order: what the account's wall would show. */
	public static final List<Request> posted = Collections.synchronizedList(new ArrayList<Request>());

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback != null) {
					callback.onCompleted(response.user, response);
				}
			}
		});
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		Bundle parameters = new Bundle();
		parameters.putParcelable("picture", image);
		return new Request(session, "me/photos", parameters, HttpMethod.POST, callback);
	}

	public final Session getSession() {
		return session;
	}

	public final String getGraphPath() {
		return graphPath;
	}

	/** The request's own parameters, which may be added to before it is executed. */
	public final Bundle getParameters() {
		return parameters;
	}

	public final HttpMethod getHttpMethod() {
		return httpMethod;
	}

	/**
	 * Unlike the SDK's executeAsync, which returns a RequestAsyncTask, this one returns nothing.
	 */
	public final void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Response response = respond();
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	private Response respond() {
		if (session == null || !session.isOpened()) {
			return new Response(this, null, "Session is not open");
		}
		// Unlike the Graph API, which answers a POST with the new object's id, a POST here is only
		// recorded and answered with neither data nor error.
		if (httpMethod == HttpMethod.POST) {
			posted.add(this);
			return new Response(this, null, null);
		}
		if ("me".equals(graphPath)) {
			return new Response(this, session.getUser(), null);
		}
		return new Response(this, null, "Unknown path: " + graphPath);
	}
}
