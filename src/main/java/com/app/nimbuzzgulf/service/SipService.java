/*
 * Keeps an in-memory list of call sessions behind a local binder and, after every dial or hangup,
 * records how many are still open in CallPrefs as totalCalls.
 */
package com.app.nimbuzzgulf.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.app.nimbuzzgulf.api.ISipService;
import com.app.nimbuzzgulf.api.SipCallSession;
import com.app.nimbuzzgulf.utils.CallPrefs;

import java.util.ArrayList;

/**
 * The bound SIP service, in the app's process: it keeps the calls. No SIP stack is bundled, so
 * nothing is sent to a SIP server.
 */
public class SipService extends Service {
	private final ArrayList<SipCallSession> sessions = new ArrayList<SipCallSession>();

	private final IBinder binder = new LocalBinder();

	class LocalBinder extends Binder implements ISipService {
		@Override
		public SipCallSession[] getSessions() {
			return sessions.toArray(new SipCallSession[sessions.size()]);
		}

		@Override
		public void hangup(int callId, int status) {
			// Every session with that id is ended; an unknown id changes nothing but still
			// triggers a recount.
			for (SipCallSession session : sessions)
				if (session.callId == callId)
					session.end();
			countCalls();
		}

		@Override
		public void makeCall(String number, int accountId) {
			// Ids are the list size plus one, giving 1, 2, 3 and so on; ended sessions stay in the
			// list, so an id is never handed out twice.
			sessions.add(new SipCallSession(sessions.size() + 1));
			countCalls();
		}
	}

	/** Stores the number of calls in progress as totalCalls. */
	private void countCalls() {
		int calls = 0;
		for (SipCallSession session : sessions)
			if (!session.isEnded())
				calls++;
		new CallPrefs(this).putValue("totalCalls", String.valueOf(calls));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
