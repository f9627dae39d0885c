/*
 * Serves one SQLite table of SIP accounts through a content provider; the helper creates the table
 * on first open. query, update and delete share where and args, which narrow the call to one row
 * when the uri carries an id, keeping any caller selection and combining it with that id.
 */
package com.app.nimbuzzgulf.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** The SIP accounts; a uri that ends in an id reaches that row alone. */
public class DBProvider extends ContentProvider {
	public static final String AUTHORITY = "com.app.nimbuzzgulf.db";
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "sip.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT,"
						+ " sip_uri TEXT, caller_id TEXT, session_interval INTEGER, local_port INTEGER,"
						+ " retry_count INTEGER, routes TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * The table uri has one path segment, "accounts"; an id uri such as "accounts/1" has two.
	 */
	private static boolean isRow(Uri uri) {
		return uri.getPathSegments().size() > 1;
	}

	private static String where(Uri uri, String selection) {
		// With a caller selection such as "username=?", the result is "(username=?) AND (_id=?)";
		// with none, just "_id=?".
		return isRow(uri) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		// The id is appended last, matching the _id=? placeholder that where adds last.
		return isRow(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs,
				new String[] { uri.getLastPathSegment() }) : selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return helper.getReadableDatabase().query("accounts", projection, where(uri, selection),
				args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The new row's id is appended to the given uri, so inserting at the table uri yields, for
		// example, ".../accounts/1".
		return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert("accounts", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update("accounts", values, where(uri, selection),
				args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete("accounts", where(uri, selection),
				args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
