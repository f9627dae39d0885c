/*
 * Sets the static restarting flag before asking the home screen to disconnect, so
 * DisconnectRunnable then opens Splash again instead of only closing.
 */
package com.app.nimbuzzgulf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Restarts the app: SIP disconnects and the app comes back through Splash. */
public class AppRestartReceiver extends BroadcastReceiver {
	private final HomeSIP home;

	public AppRestartReceiver(HomeSIP home) {
		this.home = home;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		HomeSIP.restarting = true;
		home.disconnectSip();
	}
}
