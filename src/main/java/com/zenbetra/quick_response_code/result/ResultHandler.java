/*
 * Base class for scan-result handlers. It holds the calling activity, the parsed result and,
 * optionally, the raw decoder result, and defines handle(), which subclasses override to act on
 * the scan.
 */
package com.zenbetra.quick_response_code.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * A base class for the Android-specific code that handles the scan result.
 *
 */
public abstract class ResultHandler {
	private final ParsedResult result;
	private final Activity activity;
	/**
	 * Null when the handler was built through the two-argument constructor.
	 */
	private final Result rawResult;

	ResultHandler(Activity activity, ParsedResult result) {
		this(activity, result, null);
	}

	ResultHandler(Activity activity, ParsedResult result, Result rawResult) {
		this.result = result;
		this.activity = activity;
		this.rawResult = rawResult;
	}


	public final ParsedResult getResult() {
		return result;
	}

	final Activity getActivity() {
		return activity;
	}

	/**
	 * Acts on the scanned code. Returns true when it did, so the scanner can close.
	 */
	public boolean handle() {
		// The default acts on nothing and reports false; only an overriding subclass can report
		// true.
		return false;
	}
}
