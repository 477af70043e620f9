/*
 * Wraps a scanned ISBN result and keeps the raw decoder Result beside the parsed one. handle()
 * stays false.
 */
package com.zenbetra.quick_response_code.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handles ISBN results.
 *
 */
public final class IsbnResultHandler extends ResultHandler {

	public IsbnResultHandler(Activity activity, ParsedResult result, Result rawResult) {
		super(activity, result, rawResult);

	}
}
