/*
 * Stores the bound binder in HomeSIP's static sipService, then dials any pending number on account
 * 1.
 */
package com.app.nimbuzzgulf.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.app.nimbuzzgulf.api.ISipService;

/** Shares the bound service and dials the number that the home screen was opened with. */
public class SipServiceConnection implements ServiceConnection {
	private final HomeSIP home;

	public SipServiceConnection(HomeSIP home) {
		this.home = home;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast works because SipService returns its local binder, which implements ISipService
		// in this process.
		HomeSIP.sipService = (ISipService) service;
		if (home.pendingNumber != null) {
			try {
				HomeSIP.sipService.makeCall(home.pendingNumber, 1);
				// Cleared only after makeCall succeeds, so a later reconnect does not dial the
				// same number again.
				home.pendingNumber = null;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		HomeSIP.sipService = null;
	}
}
