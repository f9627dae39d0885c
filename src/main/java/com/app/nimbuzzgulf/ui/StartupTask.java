/*
 * Runs checkFirstSetup on a background thread; then, back on the main thread, binds SipService
 * with auto-create and calls startSip.
 */
package com.app.nimbuzzgulf.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/** The first resume's work: the first setup, then binding the service and starting SIP. */
public class StartupTask extends AsyncTask<Void, Void, Void> {
	private final HomeSIP home;

	public StartupTask(HomeSIP home) {
		this.home = home;
	}

	@Override
	protected Void doInBackground(Void... params) {
		home.checkFirstSetup();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Android rejects implicit service intents, so setPackage pins this action intent to the
		// app.
		home.bindService(new Intent("com.app.nimbuzzgulf.service.SipService").setPackage(home.getPackageName()),
				home.sipConnection, Context.BIND_AUTO_CREATE);
		home.startSip();
	}
}
