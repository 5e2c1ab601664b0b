/*
 * Drives the network, Wi-Fi, About and top-apps screens under Robolectric on a faked phone, and
 * checks what they list, which dialogs they show and which intents they start. Each test seeds the
 * shadow telephony, Wi-Fi or connectivity services first and only then builds the activity, so the
 * screen's background fill reads the seeded values. The shared helpers work together: rows waits
 * for an info list to fill and flattens it, idle moves the main looper's fake clock on so delayed
 * callbacks run, and message reads the newest alert dialog.
 */
package com.jalverel.cleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.InetAddresses;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The network, Wi-Fi, About and top-apps screens on a seeded phone. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	/**
	 * The Robolectric application. Every service shadow below is fetched through it, so the seeds
	 * reach the services the screens read.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The WifiReceiver component whose enabled setting the Wi-Fi tests read. Starting a reset is
	 * expected to enable it, and a finished or abandoned reset is expected to disable it again.
	 */
	final ComponentName receiver = new ComponentName(app, WifiReceiver.class);

	@Test
	public void networkScreenListsTheTelephonyValuesAndRefreshReportsSuccess() throws Exception {
		// Seeds through the telephony service's shadow before the activity exists, because the
		// list is filled when the screen is set up.
		ShadowTelephonyManager t = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		t.setLine1Number("+441632960123");
		t.setNetworkOperatorName("Northwind Mobile");
		// The network country ISO is expected back as a display name ("gb" becomes United
		// Kingdom), while the SIM country "fr" below is expected raw.
		t.setNetworkCountryIso("gb");
		t.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		t.setDeviceId("356938035643809");
		t.setSimState(TelephonyManager.SIM_STATE_READY);
		t.setSimOperatorName("Northwind");
		t.setSimCountryIso("fr");
		t.setSimSerialNumber("8944100000000000012");
		// no mobile data connection, so the refresh has no data link to cycle (and skips the code's 2 s waits)
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// the screen has the window focus, as on a phone, for the success dialog
		Activity a = Robolectric.buildActivity(NetworkActivity.class).setup().windowFocusChanged(true).get();
		// Comparing the whole list's toString pins both the row order and the "title: summary"
		// format of every row.
		assertEquals("[Phone number: +441632960123, Network operator: Northwind Mobile, Network country: United Kingdom,"
				+ " Phone type: GSM, Device ID: 356938035643809, SIM state: Ready, SIM operator: Northwind,"
				+ " SIM country: fr, SIM serial number: 8944100000000000012]", rows(a, R.id.networkinfo_list).toString());

		// Refresh runs with no mobile data link. Idling 31 seconds of looper time lets every
		// callback posted up to then run before the dialog is read.
		a.findViewById(R.id.id_button_network).performClick();
		idle(31);
		// Only the prefix is checked, so text appended after the success string does not break the
		// test.
		assertTrue(message().startsWith(a.getString(R.string.net_suc)));
	}

	@Test
	public void wifiScreenListsTheValuesAndResetSucceedsWhenWifiComesBack() throws Exception {
		// Wi-Fi values and a connected Wi-Fi network must be in place before setup.
		seedWifi();
		Activity a = Robolectric.setupActivity(WIfiActivity.class);
		// (the MAC is read from the host's wlan0 interface, "" where it has none)
		assertTrue(rows(a, R.id.wifiinfo_list).toString().startsWith("[IP address: 192.168.1.23, SSID: \"HomeNet\","
				+ " BSSID: 02:1a:11:f3:5c:40, Link speed: 72 Mbps, Signal (RSSI, dBm): -58, MAC address: "));

		// Starting the reset must enable the receiver so that the connectivity broadcast below
		// reaches it.
		a.findViewById(R.id.id_button_wifi).performClick();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Two seconds of looper time let the success check posted after the broadcast run.
		idle(2);
		// The success text carries the seeded RSSI of -58, which is expected to read as signal
		// level 3 of 4.
		assertEquals(a.getString(R.string.wifi_suc) + " -58dBm (3/4 Signal Level)", message());
		// Once the reset has reported, the receiver must be switched off.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
		// the success check is not posted again once it has reported
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		// A next scheduled time of 0 means the main looper has nothing queued, which proves that
		// no further check was posted.
		assertEquals(0, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
	}

	@Test
	public void wifiResetWithoutReconnectFailsAfterAMinute() throws Exception {
		seedWifi();
		Activity a = Robolectric.setupActivity(WIfiActivity.class);
		a.findViewById(R.id.id_button_wifi).performClick();
		// With no connectivity broadcast, 61 seconds of looper time pass the minute-long limit, so
		// the failure dialog must appear.
		idle(61);
		assertEquals(a.getString(R.string.wifi_unsuc), message());
	}

	@Test
	public void leavingTheWifiScreenDuringResetShowsNoLateFailure() throws Exception {
		seedWifi();
		ActivityController<WIfiActivity> c = Robolectric.buildActivity(WIfiActivity.class).setup();
		c.get().findViewById(R.id.id_button_wifi).performClick();
		// The screen is paused and stopped before the limit. After that no dialog may appear and
		// the receiver must end up disabled.
		c.pause().stop();
		idle(61);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
	}

	@Test
	public void aboutButtonsStartTheirIntents() {
		Activity a = Robolectric.setupActivity(About.class);
		assertEquals("Cleandroid version 10.1", ((TextView) a.findViewById(R.id.copyright)).getText().toString());
		assertTrue(a.findViewById(R.id.plus_one_button) != null);
		a.findViewById(R.id.id_button_fb).performClick();
		// getNextStartedActivity consumes the oldest unread started intent, so each check must
		// follow its own click, in click order.
		assertEquals("fb://profile/000000000000000", shadowOf(a).getNextStartedActivity().getDataString());
		// The like button also records a flag in the app's preferences file.
		assertTrue(a.getSharedPreferences("Cleandroid_pref", 0).getBoolean("Cleandroid_liked", false));
		a.findViewById(R.id.id_button_contact).performClick();
		// The contact button starts a chooser, so the mail intent is read from the chooser's
		// EXTRA_INTENT.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@app-site.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		a.findViewById(R.id.id_button_business).performClick();
		assertEquals("http://app-site.example", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.id_button_google_plus).performClick();
		// The share button starts for a result, so it is read through
		// getNextStartedActivityForResult instead.
		assertEquals("Cleandroid https://play.google.com/store/apps/details?id=com.jalverel.cleandroid",
				shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void topAppsStartsOnADeviceWithoutMobileRadio() {
		Device.trackTopActivity(app);
		// Setting the mobile network info to null simulates a device with no mobile radio. The
		// screen must still open rather than finish.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		Activity a = Robolectric.setupActivity(TopApps.class);
		assertFalse(a.isFinishing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.top_empty).getVisibility());
		// A positive last-top-app time shows that the screen stored a timestamp when it started.
		assertTrue(a.getSharedPreferences("Cleandroid_pref", 0).getLong("Cleandroid_lasttopapp", 0) > 0);
	}

	/**
	 * Fills a WifiInfo through its shadow and marks Wi-Fi connected. These are the values the list
	 * test expects, such as 72 Mbps and -58 dBm.
	 */
	void seedWifi() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(info).setBSSID("02:1a:11:f3:5c:40");
		shadowOf(info).setInetAddress(InetAddresses.parseNumericAddress("192.168.1.23"));
		shadowOf(info).setLinkSpeed(72);
		shadowOf(info).setRssi(-58);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The rows of an info list once its background task has filled it. */
	static List<String> rows(Activity a, int list) throws InterruptedException {
		// The list is filled off the main thread, so this polls up to 50 times, 20 ms apart (about
		// one second in all), idling the main looper each pass so a posted adapter update can
		// land. If the list never fills, the result is empty and the caller's assertion fails.
		ListView v = (ListView) a.findViewById(list);
		for (int i = 0; i < 50 && v.getAdapter().getCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < v.getAdapter().getCount(); i++) {
			// Rows of both the network list and the Wi-Fi list are NetworkActivity.NetworkList
			// items.
			NetworkActivity.NetworkList row = (NetworkActivity.NetworkList) v.getAdapter().getItem(i);
			out.add(row.title + ": " + row.summary);
		}
		return out;
	}

	/**
	 * Runs the main-looper tasks that fall due within the given seconds, advancing the fake clock,
	 * so delayed posts fire without real waiting.
	 */
	static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
	}

	/**
	 * Returns "" rather than null when no alert dialog was shown, so a missing dialog shows up as
	 * a text mismatch instead of a null error.
	 */
	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : shadowOf(d).getMessage().toString();
	}
}
