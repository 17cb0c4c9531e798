/*
 * Starts AlarmActivity with the extras BatteryIntentService sends and checks the text shown, the
 * actions taken on open, the scan-interval dialog behind the manual-mode button, and the 90-second
 * self-close. Most tests first store the preference defaults; one does not, to show that the
 * screen opens with nothing stored. The helpers chain together: alarm builds and starts the
 * activity, pressButton clicks the button and drains the main looper so the dialog exists, and
 * manualScreen checks that the next started activity is BatteryManualActivity.
 */
package com.galratia.batterytemperaturealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the alarm screen, its automatic actions and the scan interval dialog. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/** The alarm screen as BatteryIntentService starts it. */
	private static Activity alarm(int temperature, int level, int whoOpenedAlarm) {
		// The temperature goes in as tenths of a degree; the assertions below show 455 displayed
		// as 45.5.
		Intent intent = new Intent(Device.app(), AlarmActivity.class)
				.putExtra(Constants.TEMP_DATA, temperature)
				.putExtra(Constants.LEVEL_DATA, level)
				.putExtra(Constants.WHO_OPENED_ALARM, whoOpenedAlarm);
		return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
	}

	private static AlertDialog pressButton(Activity activity) {
		activity.findViewById(R.id.manualModeButton).performClick();
		// Drains posted work so that the dialog has been shown before the latest one is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static Intent manualScreen(Activity activity) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(BatteryManualActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void temperatureAlarmActsThenDialogStoresNewInterval() {
		Device.defaults();
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bluetooth).setEnabled(true);
		// Code 0 is the temperature alarm; the other tests use 1 for overcharge and 2 for low
		// battery.
		Activity activity = alarm(455, 50, 0);

		assertEquals("Current Temperature: 45.5\u00B0 C", Device.text(activity, R.id.tempTV));
		assertEquals("Current Battery Level 50 %", Device.text(activity, R.id.levelTV));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ghantaImageView).getVisibility());
		// Bluetooth was enabled above, so this shows that the alarm turned it off on open under
		// the default settings.
		assertFalse(bluetooth.isEnabled());

		AlertDialog dialog = pressButton(activity);
		// Index 2 is preselected to match the stored default "15"; choosing index 0 then stores
		// "5".
		assertEquals(2, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("5", Device.prefs().getString("PREF_KEY_SCAN_LIMIT", null));
		// 5 minutes is 5 * 60 * 1000 = 300000 ms, so the scan was rescheduled at the new interval.
		assertEquals(5 * 60 * 1000, Device.alarms().getNextScheduledAlarm().getIntervalMs());
		// The manual screen gets the same who-opened code, and the alarm screen finishes.
		assertEquals(0, manualScreen(activity).getIntExtra(AlarmFragment.WHO_OPENED_ALARM_KEY, -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lowBatteryCancelOpensManualScreenWithoutNewInterval() {
		Device.defaults();
		Activity activity = alarm(300, 5, 2);
		assertEquals("Battery is Low!!!\nConnect Charger!", Device.text(activity, R.id.alarmTextView));

		// Cancel leaves the stored interval at "15" but still opens the manual screen with code 2.
		pressButton(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("15", Device.prefs().getString("PREF_KEY_SCAN_LIMIT", null));
		assertEquals(2, manualScreen(activity).getIntExtra(AlarmFragment.WHO_OPENED_ALARM_KEY, -1));
	}

	@Test
	public void overchargeButtonOnlyClosesAndRunsNoAction() {
		Device.defaults();
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bluetooth).setEnabled(true);
		Activity activity = alarm(300, 100, 1);
		assertEquals("Battery Overcharging!!!\nUnplug Charger!", Device.text(activity, R.id.alarmTextView));
		// For the overcharge alarm, Bluetooth is left on.
		assertTrue(bluetooth.isEnabled());

		// The button only finishes the screen; no dialog is created.
		activity.findViewById(R.id.manualModeButton).performClick();

		assertTrue(activity.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void mutedAlarmShowsMessageAndFahrenheit() {
		// Muting PREF_TEMP_ALARM hides the bell and shows the mute text. With Fahrenheit set, 450
		// tenths is 45.0 C, which shows as 45 * 9 / 5 + 32 = 113.0 F.
		Device.defaults().edit().putBoolean("PREF_TEMP_ALARM", false)
				.putBoolean("PREF_FAHRENHEIT_TEMP", true).putString("PREF_KEY_TEMP_LIMIT", "105").commit();
		Activity activity = alarm(450, 50, 0);

		assertEquals("Current Temperature: 113.0\u00B0 F", Device.text(activity, R.id.tempTV));
		assertEquals(View.GONE, activity.findViewById(R.id.ghantaImageView).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.muteTV).getVisibility());
		assertEquals("Acknowledge Alarm", Device.text(activity, R.id.manualModeButton));
	}

	@Test
	public void opensBeforeAnyActionIsSaved() {
		// No defaults are stored here, so the screen must open with the preferences absent.
		Activity activity = alarm(455, 50, 0);

		assertEquals("Current Temperature: 45.5\u00B0 C", Device.text(activity, R.id.tempTV));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ghantaImageView).getVisibility());
	}

	@Test
	public void alarmStopsByItselfAfter90Seconds() {
		Device.defaults();
		Activity activity = alarm(455, 50, 0);

		// Still open after 89 s and finishing after 90 s, so the timeout is exactly 90 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.isFinishing());
	}
}
