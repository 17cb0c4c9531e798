/*
 * Stores 15 and 95, then opens PrefsActivity with code 2, which shows the level preferences. It
 * checks that both summaries read as percentages and that the upper summary follows a later
 * change.
 */
package com.galratia.batterytemperaturealarm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the level settings show the stored levels, "full" as Over Charge. */
@RunWith(RobolectricTestRunner.class)
public class LevelSettingsTest {

	@Test
	public void summariesShowStoredAndChangedLevels() {
		Device.defaults().edit().putString("PREF_KEY_BAT_LOWER_LEVEL", "15")
				.putString("PREF_KEY_BAT_UPPER_LEVEL", "95").commit();
		Activity activity = Device.prefsActivity(2);
		PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
				.findFragmentById(R.id.prefsFragmentContainer);
		ListPreference upper = (ListPreference) fragment.findPreference("PREF_KEY_BAT_UPPER_LEVEL");

		assertEquals("15 %", fragment.findPreference("PREF_KEY_BAT_LOWER_LEVEL").getSummary());
		assertEquals("95 %", upper.getSummary());

		// The summary follows the new value, and "full" is shown as Over Charge instead of a
		// percentage.
		upper.setValue("full");
		assertEquals("Over Charge", upper.getSummary());
	}
}
