/*
 * The first test opens PrefsActivity with code 1, the temperature settings, and checks the default
 * summaries. It then sets a 30-minute scan interval and checks that the value is stored,
 * summarised and rescheduled. The second test selects MainActivity's second tab and flips the
 * Fahrenheit switch. It checks that the tab is replaced by a new PrefsTempFragment whose limit
 * list holds Fahrenheit values, with the stored limit moved into that list.
 */
package com.galratia.batterytemperaturealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the temperature settings, in PrefsActivity and in MainActivity's Temp tab. */
@RunWith(RobolectricTestRunner.class)
public class TempSettingsTest {

	@Test
	public void newScanIntervalIsStoredShownAndRescheduled() {
		Device.defaults();
		Activity activity = Device.prefsActivity(1);
		PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
				.findFragmentById(R.id.prefsFragmentContainer);
		ListPreference scan = (ListPreference) fragment.findPreference("PREF_KEY_SCAN_LIMIT");
		assertEquals("15 Minutes", scan.getSummary());
		assertEquals("40\u00B0 C", fragment.findPreference("PREF_KEY_TEMP_LIMIT").getSummary());

		// setValue persists the value, and the app's change handling then updates the summary and
		// reschedules at 30 * 60 * 1000 = 1800000 ms.
		scan.setValue("30");

		assertEquals("30", Device.prefs().getString("PREF_KEY_SCAN_LIMIT", null));
		assertEquals("30 Minute", scan.getSummary());
		assertEquals(30 * 60 * 1000, Device.alarms().getNextScheduledAlarm().getIntervalMs());
	}

	@Test
	public void fahrenheitSwitchInTempTabRebuildsWithFahrenheitList() {
		Device.battery(50, 300);
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Index 1 is the Temp tab; idling lets the TabListener's transaction commit.
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		PreferenceFragment tempTab = (PreferenceFragment) activity.getFragmentManager()
				.findFragmentById(R.id.mainFragmentContainer);
		assertTrue(tempTab instanceof PrefsTempFragment);

		((SwitchPreference) tempTab.findPreference("PREF_FAHRENHEIT_TEMP")).setChecked(true);
		// Idle so that any pending fragment transaction commits before the container is read
		// again.
		shadowOf(Looper.getMainLooper()).idle();

		PreferenceFragment rebuilt = (PreferenceFragment) activity.getFragmentManager()
				.findFragmentById(R.id.mainFragmentContainer);
		assertNotSame(tempTab, rebuilt);
		ListPreference limit = (ListPreference) rebuilt.findPreference("PREF_KEY_TEMP_LIMIT");
		// The first Fahrenheit entry is "93", and the old 40 C value is not in this list.
		assertEquals("93", limit.getEntryValues()[0]);
		// 40 C is no Fahrenheit limit: the seventh entry is chosen instead.
		assertEquals("105", Device.prefs().getString("PREF_KEY_TEMP_LIMIT", null));
		// The summary then shows the new stored value with the F unit.
		assertEquals("105\u00B0 F", limit.getSummary());
	}
}
