/*
 * An empty activity that the tests expect as the Numpad tab's screen.
 */
package com.app.nimbuzzgulf.ui;

public class Dialerpage extends android.app.Activity {
}
