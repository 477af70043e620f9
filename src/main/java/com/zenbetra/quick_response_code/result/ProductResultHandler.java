/*
 * Wraps a scanned product-code result and keeps the raw decoder Result beside the parsed one.
 * handle() stays false.
 */
package com.zenbetra.quick_response_code.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handles product results.
 *
 */
public final class ProductResultHandler extends ResultHandler {

	public ProductResultHandler(Activity activity, ParsedResult result, Result rawResult) {
		super(activity, result, rawResult);
	}
}
