package com.zenbetra.quick_response_code.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles URI results.
 *
 */
public final class UriResultHandler extends ResultHandler {
	private static final String[] SECURE_PROTOCOLS = {"otpauth:",};

	public UriResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}
}
