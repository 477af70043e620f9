/*
 * Formats a Date as a four-digit year, month and day joined by hyphens, using one shared
 * SimpleDateFormat instance.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {
	
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	public static String format(Date date) {
		return dateFormat.format(date);
	}
}
