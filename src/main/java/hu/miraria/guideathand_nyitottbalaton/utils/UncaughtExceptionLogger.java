/*
 * Default thread handler installed by AppLogger: it appends the error to the uncaught log file,
 * logs it to Logcat, then ends the process with status 0.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.util.Log;

final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
	@Override
	public final void uncaughtException(final Thread thread, final Throwable ex) {
		AppLogger.writeLogFile(AppLogger.logFilePath, "Uncaught exception!", ex);
		Log.e("uncaught", "Uncaught exception!", ex);
		System.exit(0);
	}
}
