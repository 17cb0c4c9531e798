package com.galratia.batterytemperaturealarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The device's part under Robolectric: the battery reading, the settings and the alarm clock.
 */
final class Device {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The sticky battery reading a phone always has; temperature in tenths of a degree C. */
	static void battery(int level, int temperature) {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_PRESENT, true);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4012);
		battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
		battery.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
		battery.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
		battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
		battery.putExtra(BatteryManager.EXTRA_PLUGGED, 0);
		app().sendStickyBroadcast(battery);
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/** The defaults that MainActivity stores on its first start. */
	static SharedPreferences defaults() {
		PreferenceManager.setDefaultValues(app(), R.xml.user_preferences, false);
		PreferenceManager.setDefaultValues(app(), R.xml.battery_lowerlevel_preference, false);
		return prefs();
	}

	/** PrefsActivity opened with a WHICH_FRAGMENT_TO_OPEN code, as the menus open it. */
	static Activity prefsActivity(int whichFragmentToOpen) {
		Intent intent = new Intent(app(), PrefsActivity.class)
				.putExtra(MainActivity.WHICH_FRAGMENT_TO_OPEN, whichFragmentToOpen);
		return Robolectric.buildActivity(PrefsActivity.class, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}
}
