/*
 * A call's id plus an ended flag, which starts false and, once set by end, is never cleared.
 */
package com.app.nimbuzzgulf.api;

/** One call. */
public class SipCallSession {
	public final int callId;
	private boolean ended;

	public SipCallSession(int callId) {
		this.callId = callId;
	}

	public boolean isEnded() {
		return ended;
	}

	public void end() {
		ended = true;
	}
}
