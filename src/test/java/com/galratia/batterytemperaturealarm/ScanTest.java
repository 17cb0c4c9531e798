/*
 * The scan helper posts a sticky battery reading, calls BatteryIntentService.onHandleIntent
 * directly, and returns the next activity it started, so null means no alarm was raised. The tests
 * follow a fired scan alarm to the started service, to the line appended to report.dat and to the
 * REPORT flag. They also cover the order in which alarms are chosen, the Fahrenheit limit
 * conversion, and the daily clearing of the report keyed by PREV_DATE.
 */
package com.galratia.batterytemperaturealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the scheduled scan, from the alarm to the report and the alarm screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/** One scan as the service runs it; returns the AlarmActivity it starts, or null. */
	private static Intent scan(int level, int temperature) {
		Device.battery(level, temperature);
		BatteryIntentService service = Robolectric.setupService(BatteryIntentService.class);
		service.onHandleIntent(new Intent(Device.app(), BatteryIntentService.class));
		return shadowOf(Device.app()).getNextStartedActivity();
	}

	private static File report() {
		return new File(Device.app().getFilesDir(), "report.dat");
	}

	private static String reportText() throws IOException {
		return new String(Files.readAllBytes(report().toPath()));
	}

	@Test
	public void firedAlarmRunsServiceThatReportsAndRaisesTemperatureAlarm() throws IOException {
		Device.battery(50, 455);
		Robolectric.buildActivity(MainActivity.class).setup();
		// peek leaves the alarm scheduled; firing it sends its broadcast, whose receiver starts
		// the service captured below.
		Device.alarms().fireAlarm(Device.alarms().peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();

		Intent service = shadowOf(Device.app()).getNextStartedService();
		assertEquals(BatteryIntentService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records started services, so the captured intent is handed to
		// onHandleIntent by hand.
		Robolectric.setupService(BatteryIntentService.class).onHandleIntent(service);

		// Each line is degrees, level and volts: 455 tenths and 4012 give 45.5_50_4.012.
		assertEquals("45.5_50_4.012\n", reportText());
		assertTrue(Device.app().getSharedPreferences(MainActivity.ALARM_PREFS_NAME, 0)
				.getBoolean("REPORT", false));
		Intent alarm = shadowOf(Device.app()).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
		assertEquals(0, alarm.getIntExtra(Constants.WHO_OPENED_ALARM, -1));
		assertEquals(455, alarm.getIntExtra(Constants.TEMP_DATA, 0));
		assertEquals(50, alarm.getIntExtra(Constants.LEVEL_DATA, 0));
	}

	@Test
	public void temperatureComesFirstThenUpperThenLowerLevel() {
		Device.defaults().edit().putBoolean("PREF_BATLEVEL_ALARM", true)
				.putString("PREF_KEY_BAT_UPPER_LEVEL", "90").commit();

		// Under the default limit, 40.1 C raises code 0 even at 5 % because temperature is checked
		// first, while exactly 40.0 C raises nothing. With the upper level at 90, a 90 % reading
		// raises 1. Under the default lower level, 9 % raises 2 and 10 % raises nothing.
		assertEquals(0, scan(5, 401).getIntExtra(Constants.WHO_OPENED_ALARM, -1));
		assertNull(scan(50, 400));
		assertEquals(1, scan(90, 300).getIntExtra(Constants.WHO_OPENED_ALARM, -1));
		assertEquals(2, scan(9, 300).getIntExtra(Constants.WHO_OPENED_ALARM, -1));
		assertNull(scan(10, 300));
	}

	@Test
	public void levelAlarmsNeedTheSwitchAndFullIsNeverReached() {
		// Level alarms are off by default, so 5 % raises nothing; once they are on, an upper level
		// of "full" still gives no alarm at 100 %.
		Device.defaults().edit().putString("PREF_KEY_BAT_UPPER_LEVEL", "full").commit();
		assertNull(scan(5, 300));

		Device.prefs().edit().putBoolean("PREF_BATLEVEL_ALARM", true).commit();
		assertNull(scan(100, 300));
	}

	@Test
	public void fahrenheitLimitIsComparedInCelsius() {
		// A 104 F limit is 40 C: 400 tenths equals it and raises nothing, while 401 exceeds it and
		// raises code 0.
		Device.defaults().edit().putBoolean("PREF_FAHRENHEIT_TEMP", true)
				.putString("PREF_KEY_TEMP_LIMIT", "104").commit();

		assertNull(scan(50, 400));
		assertEquals(0, scan(50, 401).getIntExtra(Constants.WHO_OPENED_ALARM, -1));
	}

	@Test
	public void reportIsEmptiedOnANewDayOnly() throws IOException {
		Device.defaults();
		FileWriter old = new FileWriter(report());
		old.write("30.0_60_4.0\n");
		old.close();
		SharedPreferences alarmPrefs = Device.app().getSharedPreferences(MainActivity.ALARM_PREFS_NAME, 0);
		// A past PREV_DATE makes the next scan empty the report before appending, then store
		// today's date in dd-MM-yyyy form.
		alarmPrefs.edit().putString("PREV_DATE", "01-01-1970").commit();

		scan(70, 310);
		// 310 tenths and level 70 give 31.0_70_4.012, and the old 30.0 line is gone.
		assertEquals("31.0_70_4.012\n", reportText());
		assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()),
				alarmPrefs.getString("PREV_DATE", null));

		// Same day now, so the second scan appends to the report.
		scan(69, 320);
		assertEquals("31.0_70_4.012\n32.0_69_4.012\n", reportText());
	}
}
