/*
 * Shows the temperature alarm settings and keeps the summaries of the temperature limit, scan
 * interval and tone in step with the default SharedPreferences. onCreate reads the Fahrenheit
 * switch once into switchStatus and fits the temperature list to that unit; because the flag is
 * not read again, a change of the switch makes the listener replace the fragment with a fresh
 * instance. A change of the scan interval also reschedules a repeating wakeup alarm that
 * broadcasts Constants.BROADCAST_ACTION_TEMP. The listener is registered only between onStart and
 * onStop.
 */
package com.galratia.batterytemperaturealarm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.util.Log;

public class PrefsTempFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	// Global variable for preference files
	public static final String PREF_KEY_TEMP_LIMIT = "PREF_KEY_TEMP_LIMIT";
	public static final String PREF_KEY_SCAN_LIMIT = "PREF_KEY_SCAN_LIMIT";
	public static final String PREF_KEY_TONE = "PREF_KEY_TONE";
	public static final String PREF_AUTO_TEMP = "PREF_AUTO_TEMP";
	/**
	 * Fahrenheit flag read in onCreate; the summaries and the list choice in this fragment read
	 * this copy, not the stored preference.
	 */
	private boolean switchStatus;
	public static final String PREF_FAHRENHEIT_TEMP = "PREF_FAHRENHEIT_TEMP";
	public static final String PREF_AUTO_TEMP_REDUCTION = "PREF_AUTO_TEMP_REDUCTION";
	public static final String PREF_TEMP_ALARM = "PREF_TEMP_ALARM";
	/**
	 * Static, so the value given to newInstance(int) stays for all later instances, including ones
	 * made by newInstance(); refreshFragment passes it on unchanged.
	 */
	private static int containerCode = 0;
	private SharedPreferences sharedPref;
	private static Context context;

	public static Fragment newInstance(int container_code) {
		containerCode = container_code;

		return new PrefsTempFragment();
	}

	public static Fragment newInstance() {

		return new PrefsTempFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext();
		sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

		// Read before the XML is added and never updated afterwards; a switch change is handled by
		// recreating the fragment.
		switchStatus = sharedPref.getBoolean(PREF_FAHRENHEIT_TEMP, false);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			addPreferencesFromResource(R.xml.user_preferences15);
		else
			addPreferencesFromResource(R.xml.user_preferences);

		// Must follow addPreferencesFromResource, since findPreference finds nothing before the
		// screen is inflated; it also runs before onStart registers the listener, so a value
		// written here does not reach onSharedPreferenceChanged.
		ListPreference tempListPreference = (ListPreference) findPreference(PREF_KEY_TEMP_LIMIT);
		modifyListPreference(tempListPreference);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals(PREF_KEY_TEMP_LIMIT)) {
			Preference connectionPref = findPreference(key);
			// Example: a stored "40" in Celsius mode gives the summary "40", then the degree
			// string, then " C".
			String degree = getString(R.string.degree);
			if (switchStatus)
				connectionPref.setSummary(sharedPreferences.getString(key, "")
						+ degree + " F");
			else
				connectionPref.setSummary(sharedPreferences.getString(key, "")
						+ degree + " C");
		}
		if (key.equals(PREF_KEY_SCAN_LIMIT)) {
			Preference connectionPref = findPreference(key);
			String scanningFreqStr = sharedPreferences.getString(key, "");
			// The stored value is a string of whole minutes; it is parsed and the alarm
			// rescheduled before the summary is written.
			int scanningFreq = Integer.valueOf(scanningFreqStr);
			Log.e("RECEIVER", "scanning freq from shared preference ="+scanningFreq);
			setUpAlarm(scanningFreq);
			// Set summary to be the user-description for the selected value
			
			connectionPref.setSummary(scanningFreqStr + " Minute");
		}
		if (key.equals(PREF_FAHRENHEIT_TEMP)) {
			// This instance's switchStatus still holds the old unit, so the screen is rebuilt
			// rather than updated in place.
			refreshFragment(containerCode);

		}

		if (key.equals(PREF_KEY_TONE)) {
			Preference connectionPref = findPreference(key);
			RingtonePreference ringPref = (RingtonePreference) connectionPref;
			// Set summary to be the user-description for the selected value
			String alarms;
			// A URI with no matching ringtone makes getRingtone return null, and the summary
			// becomes Silent.
			alarms = sharedPreferences.getString(PREF_KEY_TONE, null);
			Uri ringtoneUri = Uri.parse(alarms);
			Ringtone ringtone = RingtoneManager.getRingtone(context,
					ringtoneUri);
			if (ringtone != null) {
				String name = ringtone.getTitle(context);
				ringPref.setSummary(name);
			} else {
				ringPref.setSummary("Silent");
			}
		}
	}

	private void modifyListPreference(ListPreference tempListPreference) {

		// Stored values are strings; "40" is used when no limit is stored yet.
		int temp = Integer.valueOf(sharedPref.getString(PREF_KEY_TEMP_LIMIT,
				"40"));
		// In Fahrenheit mode a stored value below 46 is replaced by the entry at index 6 of the
		// Fahrenheit values, and in Celsius mode a value above 69 by index 6 of the Celsius
		// values; e.g. a stored 40 after switching to Fahrenheit is replaced. setValueIndex writes
		// the new value to SharedPreferences.
		if (switchStatus) {

			tempListPreference.setEntries(R.array.entries_list_preference_farhenheit);
			tempListPreference
					.setEntryValues(R.array.entryvalues_list_preference_farhenheit);

			if (temp < 46)
				tempListPreference.setValueIndex(6);
		}

		else {
			tempListPreference.setEntries(R.array.entries_list_preference);
			tempListPreference.setEntryValues(R.array.entryvalues_list_preference);
			if (temp > 69)
				tempListPreference.setValueIndex(6);

		}

	}

	private void refreshFragment(int containerCode) {
		// Replace this fragment with a new instance so the unit change is applied
		FragmentManager fm = getFragmentManager();
		// The pop runs asynchronously and removes the top back stack entry, if any, before the
		// transaction below adds one of its own, so repeated unit switches keep the back stack
		// from growing.
		fm.popBackStack();
		Fragment currentFragment = PrefsTempFragment.newInstance(containerCode);
		FragmentTransaction fragTransaction = fm.beginTransaction();
		// The new instance goes into the container this one stands in (PrefsActivity's, or
		// MainActivity's Temp tab); containerCode is only handed on to the new instance.
		int containerViewId = getId();
		fragTransaction.replace(containerViewId, currentFragment);
		fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragTransaction.addToBackStack(null);
		fragTransaction.commit();

	}

	@Override
	public void onStart() {
		super.onStart();
		setActionBarTitle();
		// Each summary is filled from the stored values before the listener is registered, which
		// covers changes made while the fragment was stopped.
		setAlreadySelectedFrequency();
		setAlreadySelectedRingtoneName();
		setAlreadySelectedTemp();
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	private void setAlreadySelectedFrequency() {
		Preference connectionPref = findPreference(PREF_KEY_SCAN_LIMIT);

		// Set summary to be the user-description for the selected value
		String scanningFreq = sharedPref.getString(PREF_KEY_SCAN_LIMIT, "");
		scanningFreq = scanningFreq.trim();
		// An empty string means no interval is stored, so the XML summary stays.
		if (!scanningFreq.isEmpty()) {
			connectionPref.setSummary(scanningFreq + " Minutes");

		}

	}

	private void setAlreadySelectedTemp() {
		Preference connectionPref = findPreference(PREF_KEY_TEMP_LIMIT);
		String degree = getString(R.string.degree);
		// Set summary to be the user-description for the selected value
		String tempLimit = sharedPref.getString(PREF_KEY_TEMP_LIMIT, "");
		tempLimit = tempLimit.trim();
		if (!tempLimit.isEmpty()) {
			// With the switch on, only values above 90 are shown in F; with it off, values above
			// 90 blank the summary, as does a value below 90 with the switch on. Example: "40" in
			// Celsius mode gives a C summary; exactly 90 matches none of the first three tests and
			// also gets the C summary.
			if (switchStatus && Float.valueOf(tempLimit) > 90) {
				connectionPref.setSummary(tempLimit + degree + " F");
			} else if (!switchStatus && Float.valueOf(tempLimit) > 90) {
				connectionPref.setSummary("");

			} else if (switchStatus && Float.valueOf(tempLimit) < 90) {
				connectionPref.setSummary("");

			} else
				connectionPref.setSummary(tempLimit + degree + " C");

		}

	}

	private void setAlreadySelectedRingtoneName() {

		Preference connectionPref = findPreference(PREF_KEY_TONE);
		RingtonePreference ringPref = (RingtonePreference) connectionPref;

		// Set summary to be the user-description for the selected value
		String alarms;
		alarms = sharedPref.getString(PREF_KEY_TONE, null);
		// Null means no tone is stored; an unresolved URI here leaves the XML summary, unlike the
		// listener, which writes Silent.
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
		// Unregistered before super.onStop so no summary updates or alarm changes run while the
		// fragment is stopped.
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onStop();

	}

	public void setActionBarTitle() {
		ActionBar actionbar = getActivity().getActionBar();
		actionbar.setTitle(getResources().getString(R.string.prefsActivityTittle));
	}

	private void setUpAlarm(int scanningFreq) {
		// Minutes to seconds, then milliseconds below: 5 minutes gives 300 seconds, a first
		// broadcast 300000 ms from now and a repeat every 300000 ms.
		int updateFreqInSeconds = scanningFreq * 60;
		AlarmManager alarmManager = (AlarmManager) getActivity()
				.getSystemService(Context.ALARM_SERVICE);
		Intent intentToFire = new Intent(Constants.BROADCAST_ACTION_TEMP);
		// Request code 0 and the same action give an equal PendingIntent each time, so
		// AlarmManager replaces the previous repeating alarm instead of adding a second one.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(getActivity(),0,intentToFire, 0);
		Log.e("RECEIVER", "alarm ban gaya from shared preference");
		// ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device to
		// deliver the broadcast.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + updateFreqInSeconds * 1000,
				updateFreqInSeconds * 1000, alarmIntent);

	}

}
