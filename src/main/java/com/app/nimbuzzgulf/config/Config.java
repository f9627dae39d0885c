/*
 * Fills every public static field from the raw config properties by reflection, matching each
 * field name to a key; a key missing from the file leaves its field null. Errors are printed and
 * swallowed, so fields may stay unset.
 */
package com.app.nimbuzzgulf.config;

import android.content.Context;

import com.app.nimbuzzgulf.R;

import java.util.Properties;

/** The provisioning settings, read from res/raw/config; each key is the name of its field. */
public class Config {
	public static String ptime, vpn, newKey, encPref, pref, webCdr, sprt, balance,
			sessionTimer, localPort, domain, retryCount, sipAddress;

	public static void load(Context context) {
		try {
			Properties config = new Properties();
			config.load(context.getResources().openRawResource(R.raw.config));
			for (java.lang.reflect.Field field : Config.class.getFields())
				field.set(null, config.getProperty(field.getName()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
