/*
 * Marks connecting while it runs; only if SIP is off and config is loaded does it write the
 * account, clear the restart list now that those changes apply, and enable SIP. restarting always
 * ends false.
 */
package com.app.nimbuzzgulf.ui;

import com.app.nimbuzzgulf.config.Config;

/** Starts SIP: writes the config into the account and applies the changed settings. */
public class SipStartThread extends Thread {
	private final HomeSIP home;

	public SipStartThread(HomeSIP home, String name) {
		super(name);
		this.home = home;
	}

	@Override
	public void run() {
		HomeSIP.connecting = true;
		if (!HomeSIP.sipEnabled && Config.ptime != null) {
			home.updateSipProfile();
			home.settingsStore.getRestartList().clear();
			HomeSIP.sipEnabled = true;
		}
		HomeSIP.connecting = false;
		HomeSIP.restarting = false;
	}
}
