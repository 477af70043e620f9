/*
 * Writes log messages to Logcat and appends uncaught errors to a file under the app directory,
 * each with a timestamp and stack trace. Loading this class installs UncaughtExceptionLogger as
 * the default handler for all threads, so that handler is active only once something has used
 * AppLogger. Instances only hold a tag and forward calls to Logcat.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;

public final class AppLogger {
	/**
	 * Fixed at class load from MapAssets.appDirPrefix; UncaughtExceptionLogger writes to this path
	 * too.
	 */
	static String logFilePath = MapAssets.appDirPrefix + "log_uncaught.txt";

	static {
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionLogger());
	}

	public static void logUncaught(String message, Exception e) {
		writeLogFile(logFilePath, message, e);
		Log.e("uncaught", message, e);
	}

	static void writeLogFile(String path, String message, Throwable e) {
		try {
			// Append mode, so each entry is added to the end of the file instead of replacing it.
			PrintWriter pw = new PrintWriter(new FileOutputStream(path, true));
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				pw.write(sdf.format(new Date()) + " [uncaught] " + message +
						"\n");
			} catch (Exception e1) {
				Log.e("UncaughtExceptionHandler", "Cannot write log to file! (date)", e1);
			}
			// A null throwable writes only the timestamped line.
			if (e != null) {
				e.printStackTrace(pw);
			}
			pw.flush();
			pw.close();
		} catch (Exception e2) {
			Log.e("UncaughtExceptionHandler", "Cannot write log to file!", e2);
		}
	}
	
	private String tag;
	
	public AppLogger(String tag) {
		this.tag = tag;
	}
	
	public void info(String msg) {
		Log.i(tag, msg);
	}
	
	public void error(String msg, Throwable e) {
		if (e == null) {
			Log.e(tag, msg);
		} else {
			Log.e(tag, msg, e);
		}
	}
	
	public void debug(String msg) {
		Log.d(tag, msg);
	}
}
