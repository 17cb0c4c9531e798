/*
 * The daily report menu item shows a wait toast until the REPORT flag in the alarm preferences is
 * true. After that it starts PrefsActivity with code 3, the report screen. That screen reads
 * report.dat from the app's files directory, one temperature_level_voltage line per scan, and
 * shows the minimum and maximum of each column. The tests also cover Fahrenheit display, skipped
 * malformed lines and a missing file.
 */
package com.galratia.batterytemperaturealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 5: the daily report menu and the report screen. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	/**
	 * Writes lines in the same underscore-separated format that the scan service appends (see
	 * ScanTest).
	 */
	private static void writeReport(String lines) throws IOException {
		FileWriter writer = new FileWriter(new File(Device.app().getFilesDir(), "report.dat"));
		writer.write(lines);
		writer.close();
	}

	@Test
	public void menuWaitsForTheFirstScanThenOpensReport() {
		Device.battery(50, 300);
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		shadowOf(activity).clickMenuItem(R.id.action_daily_report);
		assertEquals("Please wait... It will take few minutes.", ShadowToast.getTextOfLatestToast());
		// Before any scan has set the REPORT flag, no activity is started.
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.getSharedPreferences(MainActivity.ALARM_PREFS_NAME, 0).edit()
				.putBoolean("REPORT", true).commit();
		shadowOf(activity).clickMenuItem(R.id.action_daily_report);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PrefsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(3, started.getIntExtra(MainActivity.WHICH_FRAGMENT_TO_OPEN, 0));
	}

	@Test
	public void showsMinAndMaxOfTheReport() throws IOException {
		// Each column is reduced on its own, not by row: 31.5/40.0 C, 55/80 % and 3.9/4.12 V.
		writeReport("31.5_80_4.12\n40.0_55_3.9\n");
		Activity activity = Device.prefsActivity(3);

		assertEquals("Daily Report", activity.getActionBar().getTitle());
		assertEquals("31.5\u00B0 C", Device.text(activity, R.id.minTempValueTV));
		assertEquals("40.0\u00B0 C", Device.text(activity, R.id.maxTempValueTV));
		assertEquals("55 %", Device.text(activity, R.id.mimChargeValueTV));
		assertEquals("80 %", Device.text(activity, R.id.maxChargeValueTV));
		assertEquals("3.9 V", Device.text(activity, R.id.minvoltageValueTV));
		assertEquals("4.12 V", Device.text(activity, R.id.maxvoltageValueTV));
	}

	@Test
	public void skipsBlankAndTruncatedLines() throws IOException {
		// The blank line and the two-field line are skipped; if 20.0 or 7 were read, the minimum
		// temperature and level would drop to them.
		writeReport("31.5_80_4.12\n\n20.0_7\n40.0_55_3.9\n");
		Activity activity = Device.prefsActivity(3);

		assertEquals("31.5\u00B0 C", Device.text(activity, R.id.minTempValueTV));
		assertEquals("55 %", Device.text(activity, R.id.mimChargeValueTV));
		assertEquals("3.9 V", Device.text(activity, R.id.minvoltageValueTV));
	}

	@Test
	public void showsFahrenheitWhenSet() throws IOException {
		writeReport("31.5_80_4.12\n40.0_55_3.9\n");
		Device.prefs().edit().putBoolean("PREF_FAHRENHEIT_TEMP", true).commit();
		Activity activity = Device.prefsActivity(3);

		// 31.5 * 9 / 5 + 32 = 88.7, and 40.0 gives 104.0.
		assertEquals("88.7\u00B0 F", Device.text(activity, R.id.minTempValueTV));
		assertEquals("104.0\u00B0 F", Device.text(activity, R.id.maxTempValueTV));
	}

	@Test
	public void opensWithoutReportFile() {
		Activity activity = Device.prefsActivity(3);

		// Without a report file, each value shows a dash.
		assertEquals("-", Device.text(activity, R.id.maxTempValueTV));
	}
}
