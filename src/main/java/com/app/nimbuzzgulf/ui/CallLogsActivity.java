/*
 * An empty activity that the tests expect as the Recents tab's screen.
 */
package com.app.nimbuzzgulf.ui;

public class CallLogsActivity extends android.app.Activity {
}
