/*
 * Stores a 30-minute interval, sends the boot broadcast through the application, and idles the
 * main looper so the receiver runs. It then checks that the repeating scan alarm is set to 30 * 60
 * * 1000 = 1800000 ms.
 */
package com.galratia.batterytemperaturealarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: after a boot the scan is scheduled again at the stored interval. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

	@Test
	public void bootSchedulesScanAtStoredInterval() {
		Device.prefs().edit().putString("PREF_KEY_SCAN_LIMIT", "30").commit();

		Device.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(30 * 60 * 1000, Device.alarms().getNextScheduledAlarm().getIntervalMs());
	}
}
