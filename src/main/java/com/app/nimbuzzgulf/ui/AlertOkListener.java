/*
 * Ok handler for the home screen's alerts: it dismisses the dialog and, only when the message text
 * equals the exit question's string, asks the home screen to disconnect SIP.
 */
package com.app.nimbuzzgulf.ui;

import android.app.Dialog;
import android.view.View;

import com.app.nimbuzzgulf.R;

/** Closes the alert; after the exit question it also disconnects SIP. */
public class AlertOkListener implements View.OnClickListener {
	private final HomeSIP home;
	private final String message;
	private final Dialog dialog;

	public AlertOkListener(HomeSIP home, String message, Dialog dialog) {
		this.home = home;
		this.message = message;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (message.equals(home.getString(R.string.disconnect_and_incoming_explaination)))
			home.disconnectSip();
	}
}
