/*
 * Reads string values from the call_prefs file through a snapshot taken at load; putValue commits
 * synchronously and reloads, so this instance sees its own writes at once.
 */
package com.app.nimbuzzgulf.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** Call session values; totalCalls is the number of calls in progress. */
public class CallPrefs {
	private final SharedPreferences prefs;
	private Map<String, ?> values;

	public CallPrefs(Context context) {
		prefs = context.getSharedPreferences("call_prefs", Context.MODE_PRIVATE);
		load();
	}

	public void load() {
		values = prefs.getAll();
	}

	public String getValue(String key) {
		Object value = values.get(key);
		// A missing key reads as "0".
		return value == null ? "0" : value.toString();
	}

	public void putValue(String key, String value) {
		prefs.edit().putString(key, value).commit();
		load();
	}
}
