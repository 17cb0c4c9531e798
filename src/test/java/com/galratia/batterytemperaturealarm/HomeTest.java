/*
 * Starts MainActivity on a sticky reading of 76 % at 31.2 C. It checks the title, the three tabs
 * and each formatted field. It also checks that the first run stores the defaults and schedules
 * the repeating scan with the temperature broadcast action. The second test shows that a second
 * start schedules no new alarm.
 */
package com.galratia.batterytemperaturealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 1: the home screen shows the battery reading and the first run schedules the scan. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void showsReadingAndSchedulesScanOnFirstRun() {
		Device.battery(76, 312);
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("Battery Status", activity.getActionBar().getTitle());
		assertEquals(3, activity.getActionBar().getTabCount());
		assertEquals("76 %", Device.text(activity, R.id.charge_levelTV));
		// The voltage extra is 4012, shown as 4.012 V; 312 tenths is shown as 31.2 C; a plugged
		// value of 0 is shown as NOT PLUGGED.
		assertEquals("4.012 V", Device.text(activity, R.id.voltage_valueTV));
		assertEquals("31.2\u00B0 C", Device.text(activity, R.id.temp_valueTV));
		assertEquals("Good", Device.text(activity, R.id.health_valueTV));
		assertEquals("Discharging", Device.text(activity, R.id.status_typeTV));
		assertEquals("NOT PLUGGED", Device.text(activity, R.id.plugged_typeTV));

		// The defaults are stored and the scan repeats at the stored 15 minutes.
		assertEquals("15", Device.prefs().getString("PREF_KEY_SCAN_LIMIT", null));
		ShadowAlarmManager.ScheduledAlarm alarm = Device.alarms().getNextScheduledAlarm();
		assertEquals(15 * 60 * 1000, alarm.getIntervalMs());
		// The alarm's PendingIntent wraps a broadcast with BROADCAST_ACTION_TEMP, which ScanTest
		// fires to reach the scan service.
		assertEquals(Constants.BROADCAST_ACTION_TEMP,
				shadowOf(alarm.operation).getSavedIntent().getAction());
	}

	@Test
	public void showsFahrenheitAndSchedulesOnlyOnce() {
		Device.battery(50, 400);
		Device.prefs().edit().putBoolean("PREF_FAHRENHEIT_TEMP", true).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		// getNextScheduledAlarm also removes the alarm from the shadow's list, so the null check
		// below sees only alarms set by the second start.
		Device.alarms().getNextScheduledAlarm();

		Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 400 tenths is 40.0 C, which is 40 * 9 / 5 + 32 = 104.0 F.
		assertEquals("104.0\u00B0 F", Device.text(again, R.id.temp_valueTV));
		// Not the first run, same version: no new alarm.
		assertNull(Device.alarms().getNextScheduledAlarm());
	}
}
