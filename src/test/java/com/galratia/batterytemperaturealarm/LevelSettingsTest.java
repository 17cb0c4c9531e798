package com.galratia.batterytemperaturealarm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the level settings show the stored levels, "full" as Over Charge. */
@RunWith(RobolectricTestRunner.class)
public class LevelSettingsTest {

	@Test
	public void summariesShowStoredAndChangedLevels() {
		Device.defaults().edit().putString("PREF_KEY_BAT_LOWER_LEVEL", "15")
				.putString("PREF_KEY_BAT_UPPER_LEVEL", "95").commit();
		Intent intent = new Intent(Device.app(), PrefsActivity.class)
				.putExtra(MainActivity.WHICH_FRAGMENT_TO_OPEN, 2);
		Activity activity = Robolectric.buildActivity(PrefsActivity.class, intent).setup().get();
		PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
				.findFragmentById(R.id.prefsFragmentContainer);
		ListPreference upper = (ListPreference) fragment.findPreference("PREF_KEY_BAT_UPPER_LEVEL");

		assertEquals("15 %", fragment.findPreference("PREF_KEY_BAT_LOWER_LEVEL").getSummary());
		assertEquals("95 %", upper.getSummary());

		upper.setValue("full");
		assertEquals("Over Charge", upper.getSummary());
	}
}
