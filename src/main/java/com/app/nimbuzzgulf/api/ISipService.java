/*
 * Call operations that screens invoke on the SIP service; SipService.LocalBinder implements them
 * inside the app's own process.
 */
package com.app.nimbuzzgulf.api;

import android.os.RemoteException;

/** What the SIP service offers to the screens. */
public interface ISipService {
	SipCallSession[] getSessions() throws RemoteException;

	void hangup(int callId, int status) throws RemoteException;

	void makeCall(String number, int accountId) throws RemoteException;
}
