/*
 * An empty activity that the tests expect as the Settings tab's screen.
 */
package com.app.nimbuzzgulf.ui;

public class Settings_Tab extends android.app.Activity {
}
