/*
 * Wraps the default shared preferences and, per instance, remembers which SIP keys got a new
 * value, so the home screen can tell whether a restart is needed.
 */
package com.app.nimbuzzgulf.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.app.nimbuzzgulf.ui.HomeSIP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app settings, in the default shared preferences. */
public class PreferenceStore {
	/** The SIP settings, which take effect at the next SIP start. */
	private static final List<String> SIP_KEYS = Arrays.asList("ptime", "vpn", "newkey",
			"en_pref", "pref", "sprt", "rtrp");
	private final ArrayList<String> restartList = new ArrayList<String>();
	private final SharedPreferences prefs;

	public PreferenceStore(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// The old value is compared before the write; for example, ptime stored as "20" and put as
		// "30" is listed once, and stays listed even if later set back to "20".
		if (SIP_KEYS.contains(key) && !restartList.contains(key)
				&& !TextUtils.equals(value, prefs.getString(key, null)))
			restartList.add(key);
		prefs.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public void commit() {
		prefs.edit().commit();
	}

	/** The SIP settings changed since SIP last started. */
	public ArrayList<String> getRestartList() {
		return restartList;
	}

	public boolean isRestartRequired() {
		// Changes matter only while SIP runs; before SIP starts, SipStartThread applies them and
		// clears the list.
		return !restartList.isEmpty() && HomeSIP.sipEnabled;
	}
}
