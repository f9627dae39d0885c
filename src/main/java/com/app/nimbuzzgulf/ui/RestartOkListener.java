/*
 * Sends the app restart broadcast, which AppRestartReceiver turns into a disconnect and a return
 * through Splash.
 */
package com.app.nimbuzzgulf.ui;

import android.content.Intent;
import android.view.View;

/** Asks for the restart that applies the changed SIP settings. */
public class RestartOkListener implements View.OnClickListener {
	private final HomeSIP home;

	public RestartOkListener(HomeSIP home) {
		this.home = home;
	}

	@Override
	public void onClick(View v) {
		home.sendBroadcast(new Intent("com.app.nimbuzzgulf.APP_RESTART"));
	}
}
