/*
 * Clears sipEnabled, stops SipService, then finishes the home screen; Splash is started first only
 * when restarting was set, as AppRestartReceiver does, and SipStartThread resets that flag on the
 * next start.
 */
package com.app.nimbuzzgulf.ui;

import android.content.Intent;

import com.app.nimbuzzgulf.service.SipService;

/** Stops SIP and closes the home screen; when restarting, the app comes back through Splash. */
public class DisconnectRunnable implements Runnable {
	private final HomeSIP home;

	public DisconnectRunnable(HomeSIP home) {
		this.home = home;
	}

	@Override
	public void run() {
		HomeSIP.sipEnabled = false;
		home.stopService(new Intent(home, SipService.class));
		if (HomeSIP.restarting)
			home.startActivity(new Intent(home, Splash.class));
		home.finish();
	}
}
