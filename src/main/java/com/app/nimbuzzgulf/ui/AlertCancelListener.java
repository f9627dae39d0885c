/*
 * Click handler that only dismisses the dialog it was built with.
 */
package com.app.nimbuzzgulf.ui;

import android.app.Dialog;
import android.view.View;

/** Closes the dialog. */
public class AlertCancelListener implements View.OnClickListener {
	private final Dialog dialog;

	public AlertCancelListener(HomeSIP home, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
