/*
 * Wraps a scanned contact-card result and, when built, records in a four-slot flag array which
 * kinds of contact data it carries. It adds no handling of its own, so handle() keeps the base
 * class's false.
 */
package com.zenbetra.quick_response_code.result;

import android.app.Activity;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Handles address book results.
 *
 */
public final class AddressBookResultHandler extends ResultHandler {
	/**
	 * Slot 0 is always true. Slots 1 to 3 are true when the result has a non-empty first name, any
	 * phone number, or any email, respectively.
	 */
	private final boolean[] fields;
	private static final DateFormat[] DATE_FORMATS = {
		new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH),
		new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH),
		new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH),
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH),
	};

	public AddressBookResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
		AddressBookParsedResult addressBook = (AddressBookParsedResult) result;
		String[] names = addressBook.getNames();
		// Only the first name is checked, and a first entry that is empty counts as no name: {""}
		// gives false, while {"Ann"} gives true.
		boolean hasAtLeastOneName = names != null && names.length > 0 && names[0].length() > 0;
		String[] numbers = addressBook.getPhoneNumbers();
		boolean hasAtLeastOneNumber = numbers != null && numbers.length > 0;
		String[] emails = addressBook.getEmails();
		boolean hasAtLeastOneEmail = emails != null && emails.length > 0;
		fields = new boolean[4];
		fields[0] = true;
		fields[1] = hasAtLeastOneName;
		fields[2] = hasAtLeastOneNumber;
		fields[3] = hasAtLeastOneEmail;
	}
}
