/*
 * Maps one accounts row to public fields and back: load reads a row by id through any provider
 * authority, and toValues builds the values for an insert or update. The routes array travels as
 * one "|"-joined text column, so both methods must keep the same separator.
 */
package com.app.nimbuzzgulf.api;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.app.nimbuzzgulf.db.DBProvider;

/** One SIP account: a row of the accounts table. */
public class SipProfile {
	public static Uri contentUri = Uri.parse("content://" + DBProvider.AUTHORITY + "/accounts");
	public long profileId = -1;
	public String username, sipUri, callerId;
	public int sessionInterval, localPort, retryCount;
	/** Kept in one column, separated by "|". */
	public String[] routes;

	/**
	 * When the id matches no row, the profile comes back with profileId -1 and null or zero
	 * fields.
	 */
	public static SipProfile load(Context context, long id, String authority) {
		SipProfile profile = new SipProfile();
		Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(
				Uri.parse("content://" + authority + "/accounts"), id), null, null, null, null);
		if (c.moveToFirst()) {
			profile.profileId = c.getLong(c.getColumnIndex("_id"));
			profile.username = c.getString(c.getColumnIndex("username"));
			profile.sipUri = c.getString(c.getColumnIndex("sip_uri"));
			profile.callerId = c.getString(c.getColumnIndex("caller_id"));
			profile.sessionInterval = c.getInt(c.getColumnIndex("session_interval"));
			profile.localPort = c.getInt(c.getColumnIndex("local_port"));
			profile.retryCount = c.getInt(c.getColumnIndex("retry_count"));
			String routes = c.getString(c.getColumnIndex("routes"));
			// split takes a regex, hence the escaped bar; for example "a|b" gives {"a","b"}, while
			// trailing empty entries are dropped, so "a|" gives {"a"}.
			profile.routes = routes == null ? null : routes.split("\\|");
		}
		c.close();
		return profile;
	}

	/**
	 * profileId is left out, so an insert gets a fresh _id from the table.
	 */
	public ContentValues toValues() {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("sip_uri", sipUri);
		values.put("caller_id", callerId);
		values.put("session_interval", sessionInterval);
		values.put("local_port", localPort);
		values.put("retry_count", retryCount);
		values.put("routes", routes == null ? null : TextUtils.join("|", routes));
		return values;
	}
}
