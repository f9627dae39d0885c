/*
 * Drives HomeSIP under Robolectric from Splash through startup, dialling, exit and restart. Static
 * flags on HomeSIP and Splash are reset before each test because they outlive activities, and the
 * service binding is faked with a real SipService binder. Background work is awaited by until,
 * which idles the main looper so queued callbacks such as onPostExecute and onServiceConnected can
 * run.
 */
package com.app.nimbuzzgulf.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.app.nimbuzzgulf.R;
import com.app.nimbuzzgulf.api.SipProfile;
import com.app.nimbuzzgulf.config.Config;
import com.app.nimbuzzgulf.db.DBProvider;
import com.app.nimbuzzgulf.service.SipService;
import com.app.nimbuzzgulf.ui.contacts.ContactsActivity;
import com.app.nimbuzzgulf.utils.CallPrefs;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HomeSIPTest {
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void setUp() {
		HomeSIP.sipService = null;
		HomeSIP.sipEnabled = HomeSIP.restarting = Splash.started = false;
		// The intent must match StartupTask's in both action and package, or bindService would not
		// reach this binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.app.nimbuzzgulf.service.SipService").setPackage(app.getPackageName()),
				new ComponentName(app, SipService.class), Robolectric.setupService(SipService.class).onBind(null));
		ContentValues account = new ContentValues();
		account.put("username", "alice");
		// The fresh database gives this row _id 1, which the tests load with 1L.
		app.getContentResolver().insert(SipProfile.contentUri, account);
	}

	/** Starts the app through Splash; HomeSIP is created, not yet resumed. */
	ActivityController<HomeSIP> open(Intent intent) {
		// setup runs Splash's onCreate, which loads Config and starts HomeSIP; the recorded intent
		// carries its extras.
		Robolectric.buildActivity(Splash.class, intent).setup();
		return Robolectric.buildActivity(HomeSIP.class, shadowOf(app).getNextStartedActivity()).create();
	}

	HomeSIP resume(ActivityController<HomeSIP> home) {
		home.start().resume();
		// Ready means SipStartThread has enabled SIP and the connection has stored the binder.
		until(() -> HomeSIP.sipEnabled && HomeSIP.sipService != null);
		return home.get();
	}

	static void until(BooleanSupplier done) {
		// At most 500 rounds of 10 ms, about five seconds, before the final assertion fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		assertTrue(done.getAsBoolean());
	}

	/** Clicks a button of the latest dialog, which then must be closed. */
	static void click(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	static String alert() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title)).getText().toString();
	}

	@Test
	public void splashOpensHomeWithFourTabsOnNumpad() {
		TabHost tabs = resume(open(new Intent())).getTabHost();
		String[] titles = { "Recents", "Numpad", "Contacts", "Settings" };
		Class<?>[] screens = { CallLogsActivity.class, Dialerpage.class, ContactsActivity.class, Settings_Tab.class };
		for (int i = 0; i < 4; i++) {
			TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag("tab" + (i + 1));
			assertEquals(titles[i], ((TextView) shadowOf(spec).getIndicatorAsView()).getText().toString());
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		// Tab 1 is Numpad; a ptime of "20" shows the config was copied into preferences.
		assertEquals(1, tabs.getCurrentTab());
		assertEquals("20", prefs.getString("ptime", null));
	}

	@Test
	public void firstStartWritesConfigIntoAccount() {
		prefs.edit().putString("caller_id", "Me").commit();
		ActivityController<HomeSIP> home = open(new Intent());
		// Overrides made after Splash loaded Config but before resume still shape the account,
		// with an empty session timer giving 1800.
		Config.vpn = "on";
		Config.sessionTimer = "";
		resume(home);
		SipProfile account = SipProfile.load(app, 1L, DBProvider.AUTHORITY);
		assertEquals("sip:localhost", account.sipUri);
		assertEquals(1800, account.sessionInterval);
		assertEquals(4000, account.localPort);
		assertEquals(5, account.retryCount);
		// The display name comes from the caller_id preference and the user from the account row.
		assertEquals("Me <sip:alice@localhost>", account.callerId);
		assertArrayEquals(new String[] { "sip:localhost:5060" }, account.routes);
		assertTrue(prefs.getBoolean("has_already_setup", false));
	}

	@Test
	public void laterResumeSelectsNumpadOnlyWhileSetTabIsOne() {
		ActivityController<HomeSIP> controller = open(new Intent());
		TabHost tabs = resume(controller).getTabHost();
		tabs.setCurrentTab(3);
		// The first later resume returns to Numpad and stores set_tab "0", so the next resume
		// keeps tab 3.
		controller.pause().resume();
		assertEquals(1, tabs.getCurrentTab());
		assertEquals("0", prefs.getString("set_tab", null));
		tabs.setCurrentTab(3);
		controller.pause().resume();
		assertEquals(3, tabs.getCurrentTab());
	}

	@Test
	public void numberCallIsDialledOnceAfterRecreation() throws Exception {
		Bundle state = new Bundle();
		// Only the saved state survives: the recreated activity gets no intent, yet it must dial
		// 123 exactly once.
		open(new Intent().putExtra("number_call", "123")).saveInstanceState(state).destroy();
		resume(Robolectric.buildActivity(HomeSIP.class).create(state));
		until(() -> new CallPrefs(app).getValue("totalCalls").equals("1"));
		assertEquals(1, HomeSIP.sipService.getSessions().length);
	}

	@Test
	public void backAsksExitQuestionThenOkDisconnectsAndCancelOnlyCloses() {
		HomeSIP home = resume(open(new Intent()));
		home.onBackPressed();
		assertEquals(app.getString(R.string.disconnect_and_incoming_explaination), alert());
		// Cancel closes the question without disconnecting, so Back can ask it again.
		click(R.id.btn_alert_cancel);
		home.onBackPressed();
		click(R.id.btn_alert_ok);
		until(home::isFinishing);
		assertFalse(HomeSIP.sipEnabled);
		// Ok must have disconnected: SIP is disabled and SipService is stopped.
		assertEquals(SipService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void backAndExitDuringCallAskToDisconnectFirst() {
		HomeSIP home = resume(open(new Intent().putExtra("number_call", "123")));
		// With a call open, Back and Exit both show the warning instead of exiting.
		home.onBackPressed();
		assertEquals("Please disconnect the call first", alert());
		click(R.id.btn_alert_ok);
		home.onOptionsItemSelected(new RoboMenuItem(4));
		assertEquals("Please disconnect the call first", alert());
		assertFalse(home.isFinishing());
	}

	@Test
	public void exitBeforeSipStartNamesWaitingSettingsAndCloses() {
		// Never resumed, so SIP has not started and every SIP setting is still waiting.
		HomeSIP home = open(new Intent()).get();
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		assertEquals("Exit", menu.findItem(4).getTitle().toString());
		assertTrue(home.onOptionsItemSelected(menu.findItem(4)));
		// The toast lists the waiting keys in the order they were first changed.
		assertEquals(app.getString(R.string.disconnect_and_will_restart, "ptime, vpn, newkey, en_pref, pref, sprt, rtrp"),
				ShadowToast.getTextOfLatestToast());
		until(home::isFinishing);
	}

	@Test
	public void exitAfterSettingsChangeRestartsThroughSplash() {
		HomeSIP home = resume(open(new Intent()));
		assertFalse(home.settingsStore.isRestartRequired());
		ContentValues stale = new ContentValues();
		stale.put("sip_uri", "sip:stale");
		// The stale uri must be overwritten again after the restart, proving the account is
		// rewritten.
		app.getContentResolver().update(SipProfile.contentUri, stale, null, null);
		home.settingsStore.putString("ptime", "30");
		home.onOptionsItemSelected(new RoboMenuItem(4));
		// Cancel must leave the app running; Ok on the second Exit sends the restart broadcast.
		click(R.id.btn_alert_cancel);
		home.onOptionsItemSelected(new RoboMenuItem(4));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
		until(home::isFinishing);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Splash.class.getName(), next.getComponent().getClassName());
		// Reopening from that intent runs startup again and restores sip:localhost.
		resume(open(next));
		assertEquals("sip:localhost", SipProfile.load(app, 1L, DBProvider.AUTHORITY).sipUri);
	}

	@Test
	public void closingUnbindsServiceAndUnregistersReceiver() {
		ActivityController<HomeSIP> controller = open(new Intent());
		HomeSIP home = resume(controller);
		controller.pause().stop().destroy();
		// Destroy must unbind the same connection object and drop the restart receiver.
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(home.sipConnection));
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.app.nimbuzzgulf.APP_RESTART")).isEmpty());
	}
}
