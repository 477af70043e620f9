/*
 * Wraps a scanned telephone result with no extra behaviour, so handle() returns false.
 */
package com.zenbetra.quick_response_code.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles tel results.
 *
 */
public final class TelResultHandler extends ResultHandler {

	public TelResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}
}
