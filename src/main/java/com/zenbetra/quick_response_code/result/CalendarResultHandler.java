/*
 * Wraps a scanned calendar-event result and adds no behaviour, so handle() stays the base class's
 * false.
 */
package com.zenbetra.quick_response_code.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Handles calendar results.
 *
 */
public final class CalendarResultHandler extends ResultHandler {
	/**
	 * Both formats are fixed to the English locale, so the pattern letters read the same on any
	 * device language.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
	private static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);

	public CalendarResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}
}
