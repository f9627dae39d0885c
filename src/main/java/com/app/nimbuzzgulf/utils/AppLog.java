/*
 * Thin wrappers over android.util.Log at the debug and info levels.
 */
package com.app.nimbuzzgulf.utils;

import android.util.Log;

public class AppLog {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}
}
