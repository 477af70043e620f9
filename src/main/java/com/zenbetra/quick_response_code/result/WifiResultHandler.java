/*
 * Wraps a scanned Wi-Fi network result, also keeping the activity in its own field. handle() stays
 * false.
 */
package com.zenbetra.quick_response_code.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles WiFi network results.
 *
 */
public final class WifiResultHandler extends ResultHandler {
	private final Activity activity3;

	public WifiResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
		this.activity3 = activity;
	}
}
