/*
 * Wraps a scanned email-address result and adds no handling, so handle() returns false.
 */
package com.zenbetra.quick_response_code.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles e-mail address results.
 *
 */
public final class EmailResultHandler extends ResultHandler {

	public EmailResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);

	}
}
