/*
 * Turns a raw decoder Result into a handler. The library's ResultParser classifies the scanned
 * content, and a switch on that type picks the matching ResultHandler subclass. Product, text and
 * ISBN handlers also receive the raw result; the others get only the parsed one. The caller then
 * calls handle() on the returned object.
 */
package com.zenbetra.quick_response_code.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

/**
 * Manages functionality related to a scan. Factory methods construct the appropriate wrapper object for a given result
 * type.
 *
 */
public final class ResultHandlerFactory {

	public static ResultHandler create(Activity activity, Result rawResult) {
		ParsedResult result = ResultParser.parseResult(rawResult);

		ResultHandler resultHandler;
		// The address-book and URI handlers cast getResult() to their concrete parsed types, so
		// each case must stay paired with the type it tests, or that cast will throw.
		switch (result.getType()) {
		case ADDRESSBOOK:
			resultHandler = new AddressBookResultHandler(activity, result);
			break;
		case EMAIL_ADDRESS:
			resultHandler = new EmailResultHandler(activity, result);
			break;
		case PRODUCT:
			resultHandler = new ProductResultHandler(activity, result, rawResult);
			break;
		case URI:
			resultHandler = new UriResultHandler(activity, result);
			break;
		case TEXT:
			resultHandler = new TextResultHandler(activity, result, rawResult);
			break;
		case GEO:
			resultHandler = new GeoResultHandler(activity, result);
			break;
		case TEL:
			resultHandler = new TelResultHandler(activity, result);
			break;
		case SMS:
			resultHandler = new SmsResultHandler(activity, result);
			break;
		case CALENDAR:
			resultHandler = new CalendarResultHandler(activity, result);
			break;
		case WIFI:
			resultHandler = new WifiResultHandler(activity, result);
			break;
		case ISBN:
			resultHandler = new IsbnResultHandler(activity, result, rawResult);
			break;
		// Any type without its own case falls back to the text handler, so resultHandler is always
		// assigned and the method never returns null.
		default:
			resultHandler = new TextResultHandler(activity, result, rawResult);
			break;
		}
		return resultHandler;
	}
}
