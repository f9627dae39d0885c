/*
 * Behaves exactly as AlertCancelListener: it just dismisses the restart dialog.
 */
package com.app.nimbuzzgulf.ui;

import android.app.Dialog;

public class RestartCancelListener extends AlertCancelListener {
	public RestartCancelListener(HomeSIP home, Dialog dialog) {
		super(home, dialog);
	}
}
