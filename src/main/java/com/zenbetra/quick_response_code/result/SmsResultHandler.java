/*
 * Wraps a scanned SMS result with no extra behaviour, so handle() returns false.
 */
package com.zenbetra.quick_response_code.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles SMS results.
 *
 */
public final class SmsResultHandler extends ResultHandler {

	public SmsResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}
}
