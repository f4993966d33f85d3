/*
 * Static logging front end whose level helpers all funnel into log, which drops a message below
 * minLevel or when no ILogger is installed.
 */
package com.ralbenia.intelligent.view.activity.energeek.ota.fota.log;

import android.util.Log;

public class Logger {

	public static ILogger logger;
	public static int minLevel = Log.INFO;

	public static void debug(String tag, String message) {
		log(Log.DEBUG, tag, message, null);
	}

	public static void error(String tag, String message) {
		log(Log.ERROR, tag, message, null);
	}

	public static void errorWithThrowable(String tag, String message, Throwable throwable) {
		log(Log.ERROR, tag, message, throwable);
	}

	public static void info(String tag, String message) {
		log(Log.INFO, tag, message, null);
	}

	public static void log(int priority, String tag, String message, Throwable throwable) {
		// The local copy keeps the null check and the call on the same sink if the field is
		// reassigned meanwhile.
		ILogger current = logger;
		if (current != null && priority >= minLevel) {
			current.log(priority, tag, message, throwable);
		}
	}

	public static void warn(String tag, String message) {
		log(Log.WARN, tag, message, null);
	}
}
