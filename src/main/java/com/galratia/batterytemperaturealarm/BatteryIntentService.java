/*
 * Runs once per delivered intent on the IntentService worker thread. It reads the sticky battery
 * broadcast and starts AlarmActivity when the temperature or charge level crosses the user's
 * limits. It then appends one temperature_level_voltage line to report.dat in the app's files
 * directory. onCreate loads the limits and the last stored date once per service instance, and
 * each onHandleIntent then runs the check, the date update, the daily file reset and the append in
 * that order. The alarm preferences file holds SERVICE_STATE, PREV_DATE and REPORT, which the
 * service updates as it goes.
 */
package com.galratia.batterytemperaturealarm;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BatteryIntentService extends IntentService {

	/**
	 * Battery temperature in tenths of a degree Celsius as BatteryManager reports it, e.g. 412 for
	 * 41.2 °C; userTemp uses the same scale.
	 */
	private int temperature = 0;
	/**
	 * Charge percentage; keeps its previous value (0 at start) when the battery is absent or the
	 * reported level or scale is invalid.
	 */
	private int level = 0;
	private int userLowerBatLevel;
	private int userUpperBatLevel;
	static final String filename = "report.dat";
	private int voltage;
	private SharedPreferences settings;
	private String preDate;
	private String currentDate;
	private float userTemp;
	private boolean isLevelAlarm = false;
	private boolean tempunit;

	public BatteryIntentService() {
		super("BatteryService");
	}

	public BatteryIntentService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());	

		settings = getSharedPreferences(MainActivity.ALARM_PREFS_NAME,
				MODE_PRIVATE);
		getDate();
		saveServiceState(true);

		isLevelAlarm = sharedPref.getBoolean("PREF_BATLEVEL_ALARM", false);

		tempunit = sharedPref.getBoolean("PREF_FAHRENHEIT_TEMP", false);

		// The limit is entered in the chosen unit, but userTemp always ends up in tenths of °C: a
		// Celsius limit of 40 becomes 400, so a reading of 412 raises the alarm while 400 does
		// not.
		if (tempunit) {
			float limit = Float
					.valueOf(sharedPref.getString("PREF_KEY_TEMP_LIMIT", "105"));			
			float celciusTemp = CelciusFahrenheit.toCelcius(limit);

			userTemp = celciusTemp * 10;

		} else {
			float limit = Float
					.valueOf(sharedPref.getString("PREF_KEY_TEMP_LIMIT", "40"));
			userTemp = limit * 10;
		}

		// The preference strings are parsed directly, so a non-numeric value throws
		// NumberFormatException here.
		userLowerBatLevel = Integer.valueOf(sharedPref.getString("PREF_KEY_BAT_LOWER_LEVEL",
										"10"));
			
		String upperBatLevel = sharedPref.getString("PREF_KEY_BAT_UPPER_LEVEL", "100")
													.toLowerCase(Locale.US).trim();		
		if (!upperBatLevel.equalsIgnoreCase("full")) {
			userUpperBatLevel = Integer.valueOf(upperBatLevel);
	
		} else {
			// 101 is above any computed percentage, so choosing "full" switches the upper-level
			// alarm off.
			userUpperBatLevel = 101;
		}
	}

	private void getDate() {
		preDate = settings.getString("PREV_DATE", "01-01-1970").toLowerCase(Locale.US)
															.trim();		

	}



	@Override
	protected void onHandleIntent(Intent intent) {
		checkConditions();
		// setDate must run before clearContentOfFile, which compares preDate with the currentDate
		// set here; checkConditions runs first so that writeToFile records fresh readings.
		setDate();
		clearContentOfFile();
		writeToFile();
		// SERVICE_STATE is set true in onCreate and false after each handled intent.
		saveServiceState(false);
	}

	private void saveServiceState(boolean state) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("SERVICE_STATE", state);
		editor.commit();
	}

	private void clearContentOfFile() {
		// preDate still holds the date read in onCreate, even after setDate has stored today as
		// PREV_DATE. It takes today's date once the file is emptied, so later intents handled by
		// this instance keep the day's readings.
		if (!preDate.equals(currentDate)) {
			preDate = currentDate;

			File file = new File(getApplicationContext().getFilesDir(),
					filename);
			PrintWriter writer;
			try {
				writer = new PrintWriter(file);
				writer.print("");
				
					Log.e("DATE", "content clear ho raha ahi");					
				
				writer.close();
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			}
		}
	}

	private void setDate() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		currentDate = df.format(c.getTime()).toLowerCase(Locale.US).trim();
		Log.e("DATE", "currentDate= " + currentDate);
		// PREV_DATE is written only when the day changes, so a later service instance can tell
		// whether report.dat still holds only today's lines.
		if (!preDate.equals(currentDate)) {
			Log.e("DATE", "date me andar ghusa");
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("PREV_DATE", currentDate);
			editor.commit();			
		}
	}

	private void writeToFile() {
		FileWriter fileWriter;
		File file = new File(getApplicationContext().getFilesDir(), filename);
		try {
			/** second parameter is true for appending to the file */
			fileWriter = new FileWriter(file, true);
			float temp = temperature / 10.0F;
			String tempString = String.valueOf(temp);
			String levelString = String.valueOf(level);
			float volt = voltage / 1000.0F;

			String voltString = String.valueOf(volt);

			fileWriter.write(tempString);
			fileWriter.write("_");
			fileWriter.write(levelString);
			fileWriter.write("_");
			fileWriter.write(voltString);
			fileWriter.write("\n");
			fileWriter.close();

			// REPORT is set once, after the first successful append, and this service never resets
			// it.
			if (!settings.getBoolean("REPORT", false)) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("REPORT", true);
				editor.commit();
			}

		} catch (Exception e) {
			// On any failure the line is dropped, only a log entry remains, and REPORT is left
			// unchanged.
			Log.e("Exception", "File write failed: " + e.toString());
			e.printStackTrace();
		}

	}

	private Boolean checkConditions() {
		Boolean condition = false;

		// fillChargePercentage returns true in every path, so the checks always run on the latest
		// readings.
		Boolean success = fillChargePercentage();
		if (success) {
			// The else-if chain starts at most one alarm per intent, with temperature first;
			// WHO_OPENED_ALARM carries 0, 1 or 2 for a temperature, upper-level or lower-level
			// alarm.
			if (temperature > userTemp) {
				createTempIntent();
				condition = true;
			} else if (level >= userUpperBatLevel) {
				if (isLevelAlarm) {
					createBatlevelIntent(1);
				}
			} else if (level < userLowerBatLevel) {
				if (isLevelAlarm) {
					createBatlevelIntent(2);
				}
			}
		}
		return condition;
	}

	private void createBatlevelIntent(int whoOpenedAlarm) {
		Log.e("RECEIVER", "Battery condition chk ho gaya");
		Intent intent = new Intent(this, AlarmActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Constants.TEMP_DATA,
				temperature);
		intent.putExtra(Constants.LEVEL_DATA,
				level);
		intent.putExtra(
				Constants.WHO_OPENED_ALARM,
				whoOpenedAlarm);
		startActivity(intent);

	}

	private Boolean fillChargePercentage() {
		
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Passing a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent without
		// registering anything.
		Intent intent = getApplicationContext().registerReceiver(null, ifilter);
		boolean isPresent = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT,
				false);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

		voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
		temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

		Log.e("service BatteryLevel", intent.getExtras().toString()); 
		
		Boolean success = true;

		if (isPresent) { 
			if (rawlevel >= 0 && scale > 0) {
				// Integer division scales the reading to a percentage: rawlevel 45 with scale 50
				// gives 90.
				level = rawlevel * 100 / scale;
				Log.e("BMS", "level= " + level);
			}
		}

		return success;
	}

	private void createTempIntent() {

		Intent intent = new Intent(this, AlarmActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Constants.LEVEL_DATA,
				level);
		intent.putExtra(Constants.TEMP_DATA,
				temperature);
		intent.putExtra(
				Constants.WHO_OPENED_ALARM,
				0);
		startActivity(intent);

	}

}
