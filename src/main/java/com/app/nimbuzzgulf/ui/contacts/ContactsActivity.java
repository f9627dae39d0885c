/*
 * An empty activity that the tests expect as the Contacts tab's screen.
 */
package com.app.nimbuzzgulf.ui.contacts;

public class ContactsActivity extends android.app.Activity {
}
