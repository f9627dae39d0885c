/*
 * Runs the app's tabbed home screen: four tabs host the recents, numpad, contacts and settings
 * activities, and the numpad opens first. onCreate copies Config values into the PreferenceStore
 * and takes a pending number from the launch extras or the saved state. onResume either runs
 * StartupTask once, guarded by the static Splash.started, or binds the SIP service and starts a
 * SIP thread. Back and the Exit menu item first refresh "totalCalls" from the service's sessions
 * and act only when it reads "0". Static fields share the bound service, the latest instance and
 * connection flags with other classes.
 */
package com.app.nimbuzzgulf.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.app.nimbuzzgulf.R;
import com.app.nimbuzzgulf.api.ISipService;
import com.app.nimbuzzgulf.api.SipCallSession;
import com.app.nimbuzzgulf.api.SipProfile;
import com.app.nimbuzzgulf.config.Config;
import com.app.nimbuzzgulf.db.DBProvider;
import com.app.nimbuzzgulf.ui.contacts.ContactsActivity;
import com.app.nimbuzzgulf.utils.AppLog;
import com.app.nimbuzzgulf.utils.CallPrefs;
import com.app.nimbuzzgulf.utils.PreferenceStore;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class HomeSIP extends TabActivity {
	CallPrefs callPrefs;
	PreferenceStore settingsStore;
	String pendingNumber;
	/**
	 * Shared by every instance; updateCallCount and disconnectSip skip all service calls while it
	 * is null.
	 */
	public static ISipService sipService;
	Bundle extras;
	public static boolean connecting, sipEnabled, callActive;
	public static int splashSetting;
	static boolean created = false;
	public static boolean restarting = false;
	public static boolean sessionActive = false;

	/**
	 * Bound in the later-resume branch of onResume and unbound in onDestroy.
	 */
	ServiceConnection sipConnection = new SipServiceConnection(this);
	private static HomeSIP instance = null;
	SipProfile sipProfile;
	Activity activity;

	/**
	 * Sets the shared instance at construction, so getInstance returns the most recently
	 * constructed HomeSIP, even before its onCreate has run.
	 */
	public HomeSIP() {
		instance = this;
	}

	@SuppressLint("NewApi")
	private static View createTabView(final Context context, final String text,
			Drawable img) {
		// Inflates without attaching to a parent, then puts the icon above the centered title.
		View view = LayoutInflater.from(context).inflate(
				R.layout.tab_custom, null,false);
		TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
		tv.setText(text);
		tv.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
		tv.setGravity(Gravity.CENTER);
		return view;
	}


	public static HomeSIP getInstance() {
		return instance;
	}


	/**
	 * Writes "0" to totalCalls when the last call session has ended or there is none; when the
	 * service is unbound or the remote call throws, the stored value is left unchanged.
	 */
	private void updateCallCount(CallPrefs callPrefs2) {
		if (sipService != null) {
			try {
				SipCallSession callSessions[] = sipService.getSessions();
				if (callSessions.length > 0) {
					// Only the last entry in the array is checked: sessions [active, ended] write
					// "0", while [ended, active] leave the stored value as it was.
					if (callSessions[(callSessions.length) - 1].isEnded()) {
						callPrefs2.putValue("totalCalls", "0");
					}
				} else {
					callPrefs2.putValue("totalCalls", "0");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}


	private void showAlertDialog(String message) {
		// Any exception while building or showing the dialog is swallowed, so a failure shows
		// nothing.
		try {
			final Dialog alertZone = new Dialog(HomeSIP.this);
			if (alertZone != null)
				alertZone.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertZone.setContentView(R.layout.dialog);
			final TextView tv = (TextView) alertZone.findViewById(R.id.tv_alert_title);
			final Button b1 = (Button) alertZone.findViewById(R.id.btn_alert_ok);
			final Button b2 = (Button) alertZone
					.findViewById(R.id.btn_alert_cancel);
			tv.setText(message);
			// The OK listener also receives the message, so it can act on which alert was shown.
			b1.setOnClickListener(new AlertOkListener(this, message, alertZone));
			b2.setOnClickListener(new AlertCancelListener(this, alertZone));
			alertZone.show();
		} catch (Exception e) {
		}
	}

	final void startSip() {
		try {
			// Each call starts a new thread named "StartSip", and onResume calls this on every
			// resume after the first.
			new SipStartThread(this, "StartSip").start();
		} catch (Exception e) {

		}
	}

	final void disconnectSip() {
		AppLog.debug("HomeSIP", "True disconnection...");
		if (sipService != null) {
			try {
				// A RemoteException from the hangup is only printed, and the disconnect thread
				// below is still started.
				sipService.hangup(1, 0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		try {
			Thread disconnectSip = new Thread(new DisconnectRunnable(this));
			disconnectSip.start();
		} catch (Exception e) {

		}
	}

	/**
	 * Modify the config used to connect to the sip service
	 */
	final void updateSipProfile() {
		// Always loads the profile with id 1; when the loaded profile has id -1, nothing is
		// changed or written.
		sipProfile = SipProfile
				.load(this, 1L, DBProvider.AUTHORITY);

		if (sipProfile.profileId != -1L) {
			// A blank config value falls back to a fixed default (1800, 4000 and 5 below), and a
			// non-numeric one throws NumberFormatException out of this method.
			if (Config.sessionTimer.trim().length() > 0)
				sipProfile.sessionInterval = Integer
						.parseInt(Config.sessionTimer.trim());
			else
				sipProfile.sessionInterval = Integer.parseInt("1800");
			if (Config.localPort.trim().length() > 0)
				sipProfile.localPort = Integer
						.parseInt(Config.localPort.trim());
			else
				sipProfile.localPort = Integer.parseInt("4000");
			sipProfile.sipUri = "sip:" + Config.domain.trim();
			if (Config.retryCount.trim().length() > 0)
				sipProfile.retryCount = Integer.parseInt(Config.retryCount.trim());
			else
				sipProfile.retryCount = Integer.parseInt("5");

			// With domain "example.org" the URI is "sip:example.org", so sip[1] is "example.org";
			// a domain written as "host:5060" gives only "host".
			String[] sip = sipProfile.sipUri.split(":");
			String callerName = PreferenceManager.getDefaultSharedPreferences(
					getBaseContext()).getString("caller_id", "");
			if (callerName != null && callerName.length() > 0) {
				sipProfile.callerId = callerName + " <sip:"
						+ Uri.encode(sipProfile.username) + "@" + sip[1].trim()
						+ ">";
			}

			// The comparison ignores case, so "ON" also routes through Config.sipAddress; any
			// other value clears the routes.
			if (Config.vpn.trim().equalsIgnoreCase("on")) { // if vpn is on
				sipProfile.routes = new String[] { "sip:" + Config.sipAddress };
			} else {
				sipProfile.routes = null;
			}
			// Writes every profile field back to the profile's own row, addressed by appending its
			// id to the content URI.
			getContentResolver().update(
					ContentUris.withAppendedId(SipProfile.contentUri,
							sipProfile.profileId), sipProfile.toValues(), null,
							null);
		}
	}


	protected void checkFirstSetup() {
		// The flag is put on every call, but commit runs only when it was not already set.
		boolean isFirstSetup = !settingsStore.getBoolean(
				"has_already_setup", false);
		settingsStore.putBoolean("has_already_setup", true);

		if (isFirstSetup) {
			settingsStore.commit();
		}
	}


	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		settingsStore.getString("tab_num", "1");
		CallPrefs callPrefs2 = new CallPrefs(this);
		updateCallCount(callPrefs2);

		try { // when no call is running
			// Any exception in this check or in the dialog is swallowed, so no alert appears.
			if (callPrefs2.getValue("totalCalls").equals("0")) {
				showAlertDialog(getString(R.string.disconnect_and_incoming_explaination));
			} else { // alert when call is running
				showAlertDialog("Please disconnect the call first");
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.aa_home_tab);
		splashSetting = Splash.splashSetting;
		connecting = false;
		activity = this;
		created = true;

		// A fresh start reads "number_call" from the launch extras; a recreated activity reads the
		// value saved by onSaveInstanceState.
		if (savedInstanceState == null) {
			extras = getIntent().getExtras();
			if (extras == null) {
				pendingNumber = null;
			} else {
				pendingNumber = extras.getString("number_call");
			}
		} else {
			pendingNumber = (String) savedInstanceState
					.getSerializable("number_call");
		}

		/* close keypad keyboard when a new passive window gains focus */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		callPrefs = new CallPrefs(this); // call session related
		settingsStore = new PreferenceStore(this);
		// The Config values are copied only when ptime is set; sprt and localPort are also checked
		// for null one by one.
		if (Config.ptime != null) {
			settingsStore.putString("ptime", Config.ptime.trim());
			settingsStore.putString("vpn", Config.vpn.trim());
			settingsStore.putString("newkey", Config.newKey.trim());
			settingsStore.putString("en_pref", Config.encPref);
			settingsStore.putString("pref", Config.pref.trim());
			settingsStore.putString("webcdr", Config.webCdr);
			sipProfile = SipProfile.load(this, 1L,
					DBProvider.AUTHORITY);
			callPrefs.load();
			if (Config.sprt != null)
				settingsStore.putString(
						"sprt", Config.sprt);
			if (Config.localPort != null)
				settingsStore.putString("rtrp", Config.localPort);
			settingsStore.putString("balance", Config.balance);
		}
		TabHost tabHost = getTabHost();

		// Tab for History
		View view = createTabView(this, "Recents", getResources().getDrawable(R.drawable.ic_tab_recents_selector));

		Intent historyIntent = new Intent().setClass(this, CallLogsActivity.class);
		TabSpec historySpec = tabHost.newTabSpec("tab1").setIndicator(view)
				.setContent(historyIntent);
		tabHost.addTab(historySpec);

		// Tab for Dialer
		Intent dialerIntent = new Intent().setClass(this, Dialerpage.class);
		View view1 = createTabView(this, "Numpad", getResources().getDrawable(R.drawable.ic_tab_dialer_selector));
		TabSpec dialerspec = tabHost.newTabSpec("tab2").setIndicator(view1)
				.setContent(dialerIntent);
		tabHost.addTab(dialerspec);

		// Tab for Phone Book (Contact)

		Intent contactIntent = new Intent().setClass(this, ContactsActivity.class);
		View view2 = createTabView(this, "Contacts", getResources().getDrawable(R.drawable.ic_tab_contacts_selector));
		TabSpec friendspec = tabHost.newTabSpec("tab3").setIndicator(view2)
				.setContent(contactIntent);
		tabHost.addTab(friendspec);


		// Tab for settings
		Intent settingIntent = new Intent().setClass(this, Settings_Tab.class);
		View view3 = createTabView(this, "Settings", getResources().getDrawable(R.drawable.ic_tab_settings_selector));
		TabSpec settingspec = tabHost.newTabSpec("tab4").setIndicator(view3)
				.setContent(settingIntent);
		tabHost.addTab(settingspec);

		tabHost.getTabWidget().setDividerDrawable(null);
		// Index 1 is the second tab added, the numpad.
		tabHost.setCurrentTab(1);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.app.nimbuzzgulf.APP_RESTART");
		// Registered on every create and unregistered in onDestroy, so each instance handles
		// APP_RESTART only while it lives.
		registerReceiver(restartReceiver, filter);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("number_call", pendingNumber);
	}

	private BroadcastReceiver restartReceiver = new AppRestartReceiver(this);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 4 is handled in onOptionsItemSelected along with id 2.
		menu.add(0, 4, 0, "Exit")
		.setIcon(R.drawable.ic_lock_power_off);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		try {
			if (sipConnection != null) {
				// unbindService throws IllegalArgumentException when nothing was bound, as after a
				// resume that only ran StartupTask; the catch absorbs that.
				unbindService(sipConnection);
			}
		} catch (Exception e) {
		}

		try {
			if (restartReceiver != null) {
				unregisterReceiver(restartReceiver);
			}
		}catch (Exception e){
			System.out.println("App destroyed Catch");}
		AppLog.info("HomeSIP", "---DESTROY SIP HOME END---");
		super.onDestroy();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		CallPrefs callPrefs2 = new CallPrefs(
				HomeSIP.this); // call session related
		updateCallCount(callPrefs2);

		// While a call is running, any selected item shows the alert and then falls through to the
		// default handling.
		if (callPrefs2.getValue("totalCalls").equals("0")) {
			switch (item.getItemId()) {

			case 4:
			// Ids 4 and 2 share the exit path; any other id reaches the default handling below.
			case 2: {
				if (settingsStore.isRestartRequired()) {

					final Dialog alertZone = new Dialog(HomeSIP.this);
					alertZone.requestWindowFeature(Window.FEATURE_NO_TITLE);
					alertZone.setContentView(R.layout.dialog);
					final Button b1 = (Button) alertZone
							.findViewById(R.id.btn_alert_ok);
					final Button b2 = (Button) alertZone
							.findViewById(R.id.btn_alert_cancel);
					// Unlike showAlertDialog, no title text is set on this dialog; OK goes to
					// RestartOkListener, and Cancel is given the dialog.
					b1.setOnClickListener(new RestartOkListener(this));
					b2.setOnClickListener(new RestartCancelListener(this, alertZone));
					alertZone.show();
				}

				else {
					ArrayList<String> restartList = settingsStore
							.getRestartList();

					// Entries are joined with ", ", so ["codec", "port"] appears as "codec, port"
					// in the message.
					if (restartList.size() > 0) {
						Toast.makeText(
								this,
								getString(R.string.disconnect_and_will_restart,
										TextUtils.join(", ", restartList)),
										Toast.LENGTH_LONG).show();
					}
					disconnectSip();
				}
				// Consumes the item whether or not a restart dialog was shown.
				return true;
			}

			}
		} else { // alert when call is running
			showAlertDialog("Please disconnect the call first");
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		// Splash.started is static, so StartupTask runs only on the first resume in the process,
		// and that resume neither binds the service nor starts SIP.
		if (!Splash.started) {
			Splash.started = true;
			StartupTask st = new StartupTask(this);
			st.execute();
		} else {
			settingsStore.putBoolean("callhistory", false);
			// A missing "set_tab" counts as "1"; it is then set to "0", so later resumes keep the
			// current tab while that value stays.
			if (settingsStore.getString("set_tab", "1").equals("1")) {
				HomeSIP.getInstance().getTabHost().setCurrentTab(1);
				settingsStore.putString("set_tab",
						"0");
			}
			settingsStore.putBoolean("callhistory", false);
			// Setting the package limits the bind to this app's own service.
			bindService(new Intent("com.app.nimbuzzgulf.service.SipService").setPackage(getPackageName()),
					sipConnection, Context.BIND_AUTO_CREATE);
			startSip();
		}
		// super.onResume runs only after the startup or bind work above.
		super.onResume();

	}
}
