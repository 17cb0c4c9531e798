/*
 * Shows the battery-level alarm settings from an XML preference screen, picked by API level, and
 * keeps the summaries of the lower level, upper level and tone entries in step with the default
 * SharedPreferences. onStart fills each summary once from the stored values and then registers the
 * fragment as change listener, so later edits rewrite only the summary of the changed key; onStop
 * unregisters it. Levels are shown as the stored string plus a percent suffix, and an upper level
 * of "full" is shown as Over Charge.
 */
package com.galratia.batterytemperaturealarm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;

public class PrefsLevelFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Keys under which the two level limits are stored as strings in the default
	 * SharedPreferences.
	 */
	public static final String PREF_KEY_BAT_LOWER_LEVEL = "PREF_KEY_BAT_LOWER_LEVEL";
	public static final String PREF_KEY_BAT_UPPER_LEVEL = "PREF_KEY_BAT_UPPER_LEVEL";
	// Global variable for preference files
	public static final String PREF_BATLEVEL_TONE = "PREF_BATLEVEL_TONE";
	/**
	 * Keys for settings that this fragment's listener does not react to; they are public
	 * constants, readable outside this fragment.
	 */
	public static final String PREF_BATLEVEL_AUTO = "PREF_BATLEVEL_AUTO";
	public static final String PREF_AUTO_LEVEL_REDUCTION = "PREF_AUTO_LEVEL_REDUCTION";
	public static final String PREF_BATLEVEL_ALARM = "PREF_BATLEVEL_ALARM";
	private SharedPreferences sharedPref;
	/**
	 * Static, so it holds the application context set by the last instance's onCreate; the
	 * ringtone title lookups use it.
	 */
	private static Context context;

	public static Fragment newInstance() {

		return new PrefsLevelFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext();
		sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Below API 21 a separate XML resource is loaded; the summary code expects both resources
		// to hold preferences under the key constants above.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			addPreferencesFromResource(R.xml.battery_lowerlevel_preference15);
		else
			addPreferencesFromResource(R.xml.battery_lowerlevel_preference);

	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// The key checks are separate if statements, but a key can equal at most one constant, so
		// at most one branch runs per call.
		if (key.equals(PREF_KEY_BAT_LOWER_LEVEL)) {
			Preference connectionPref = findPreference(key);
			// Set summary to be the user-description for the selected value
			connectionPref.setSummary(sharedPreferences.getString(key, "")
					+ " %%");
		}
		if (key.equals(PREF_KEY_BAT_UPPER_LEVEL)) {
			Preference connectionPref = findPreference(key);
			String upperLevel = sharedPreferences.getString(key, "");
			// The comparison ignores case, so "FULL" or "Full" also gives Over Charge; any other
			// value, such as "80", gets the percent suffix.
			if (!(upperLevel.equalsIgnoreCase("full"))) {
				connectionPref.setSummary(upperLevel + " %%");
			} else {
				connectionPref.setSummary("Over Charge");
			}
		}

		if (key.equals(PREF_BATLEVEL_TONE)) {

			Preference connectionPref = findPreference(key);

			RingtonePreference ringPref = (RingtonePreference) connectionPref;

			// Set summary to be the user-description for the selected value
			String alarms;

			alarms = sharedPreferences.getString(PREF_BATLEVEL_TONE, null);

			Uri ringtoneUri = Uri.parse(alarms);

			Ringtone ringtone = RingtoneManager.getRingtone(context,
					ringtoneUri);

			// getRingtone gives null when no ringtone matches the URI, and that case is shown as
			// Silent.
			if (ringtone != null) {
				String name = ringtone.getTitle(context);
				ringPref.setSummary(name);
			} else {
				ringPref.setSummary("Silent");
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Summaries are filled before the listener is registered, so this first pass does not go
		// through onSharedPreferenceChanged; values changed while the fragment was stopped are
		// picked up here.
		setActionBarTitle();
		setAlreadySelectedRingtoneName();
		setAlreadySelectedLevel();
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

	}

	private void setAlreadySelectedLevel() {
		Preference connectionPref = findPreference(PREF_KEY_BAT_LOWER_LEVEL);

		// Set summary to be the user-description for the selected value
		String lowerLevel = sharedPref.getString(PREF_KEY_BAT_LOWER_LEVEL, "");
		// Only the lower level is trimmed; a blank or missing value leaves the summary from the
		// XML in place.
		lowerLevel = lowerLevel.trim();
		if (!lowerLevel.isEmpty())
			connectionPref.setSummary(lowerLevel + " %%");

		Preference connectionPrefUpper = findPreference(PREF_KEY_BAT_UPPER_LEVEL);
		String upperLevel = sharedPref.getString(PREF_KEY_BAT_UPPER_LEVEL, "");
		// An empty string means no upper level is stored, and the XML summary is kept.
		if (!upperLevel.isEmpty()) {
			if (!(upperLevel.equalsIgnoreCase("full"))) {
				connectionPrefUpper.setSummary(upperLevel + " %%");
			} else {
				connectionPrefUpper.setSummary("Over Charge");
			}

		}

	}

	private void setAlreadySelectedRingtoneName() {
		Preference connectionPref = findPreference(PREF_BATLEVEL_TONE);
		RingtonePreference ringPref = (RingtonePreference) connectionPref;

		// Set summary to be the user-description for the selected value
		String alarms;
		alarms = sharedPref.getString(PREF_BATLEVEL_TONE, null);
		// Null means no tone has been chosen; unlike the listener, an unresolved ringtone here
		// leaves the existing summary instead of writing Silent.
		if (alarms != null) {

			Uri ringtoneUri = Uri.parse(alarms);
			Ringtone ringtone = RingtoneManager.getRingtone(context,
					ringtoneUri);

			if (ringtone != null) {
				String name = ringtone.getTitle(context);
				ringPref.setSummary(name);
			}

		}

	}

	@Override
	public void onStop() {
		// Unregistered before super.onStop so no summary updates run while the fragment is
		// stopped; onStart registers it again.
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onStop();
	}

	public void setActionBarTitle() {
		ActionBar actionbar = getActivity().getActionBar();
		actionbar.setTitle(getResources().getString(R.string.prefsActivityTittle));
	}

}
