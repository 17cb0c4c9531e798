/*
 * Fills the home screen with the current battery state (charge, temperature, voltage, health,
 * status, plug type) plus device model, manufacturer, OS name and RAM use. onCreate reads settings
 * and builds the PendingIntent for the repeating check. onStart reads the latest battery broadcast
 * into the views and schedules the repeating alarm on a first run or after the app version
 * changes. The views that onStart fills are found in onCreateView, so they must exist before
 * onStart runs.
 */
package com.galratia.batterytemperaturealarm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

public class MainFragment extends Fragment {

	private TextView temperaturTV;
	private TextView voltageTV;
	private TextView typeTV;
	private TextView healthTV;
	private TextView modelTV;
	private TextView manufacturerTV;
	private TextView osTV;
	private TextView ramUsageTV;
	private TextView chargepercentageTV;
	private TextView temdataTV;
	private TextView voltagedataTV;
	private TextView typedataTV;
	private TextView healthdataTV;
	private TextView modeldataTV;
	private TextView manufacturerdataTV;
	private TextView osdataTV;
	private TextView ramusagedataTV;
	private TextView chargeleveldataTV;
	private TextView statusTV;
	private TextView statusdataTV;
	private TextView pluggedtypeTV;
	private TextView pluggedtypedataTV;
	
	/**
	 * True only for the instance that flipped the stored "firstrun" flag, so only one launch ever
	 * takes the first-run path.
	 */
	private boolean isFirstRun = false;
	private String mVersionNumber;
	public final static String VERSION = "VERSION";
	private SharedPreferences settings;
	/**
	 * Minutes between alarm checks, parsed from a string preference. A value that is not an
	 * integer makes Integer.valueOf throw in onCreate.
	 */
	private int scanningFreq;
	/**
	 * true shows the temperature in Fahrenheit, false in Celsius.
	 */
	private boolean tempunit;
	private PendingIntent alarmIntent;
	private static AlarmManager alarmManager;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = getActivity().getSharedPreferences(MainActivity.ALARM_PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

		// The flag is written back as false at once, so later launches skip this branch even if
		// this fragment never reaches onStart.
		if (settings.getBoolean("firstrun", true)) {
			isFirstRun=true;
			settings.edit().putBoolean("firstrun", false).commit();
		}

		mVersionNumber = settings.getString(VERSION, "undefined");
		scanningFreq =Integer.valueOf( sharedPref.getString("PREF_KEY_SCAN_LIMIT", "15"));
		tempunit = sharedPref.getBoolean("PREF_FAHRENHEIT_TEMP", false);
		alarmManager =(AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		Intent intentToFire = new Intent(Constants.BROADCAST_ACTION_TEMP);
		// Built with request code 0 and a fixed action, so every call yields a matching
		// PendingIntent, and setRepeating replaces the earlier alarm rather than adding a second
		// one.
		alarmIntent = PendingIntent.getBroadcast(getActivity(), 0, intentToFire, 0);
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_main, container, false);

		healthdataTV = (TextView) view.findViewById(R.id.health_valueTV);
		voltagedataTV = (TextView) view.findViewById(R.id.voltage_valueTV);
		chargeleveldataTV = (TextView) view.findViewById(R.id.charge_levelTV);
		temdataTV = (TextView) view.findViewById(R.id.temp_valueTV);
		typedataTV = (TextView) view.findViewById(R.id.battery_typeTV);
		statusdataTV = (TextView) view.findViewById(R.id.status_typeTV);
		pluggedtypedataTV = (TextView) view.findViewById(R.id.plugged_typeTV);
		
		modeldataTV = (TextView) view.findViewById(R.id.model_valueTV);
		manufacturerdataTV = (TextView) view
				.findViewById(R.id.manufacturer_valueTV);
		osdataTV = (TextView) view.findViewById(R.id.os_valueTV);
		ramusagedataTV = (TextView) view.findViewById(R.id.ramusage_valueTV);
		temperaturTV = (TextView) view.findViewById(R.id.tempTV);
		voltageTV = (TextView) view.findViewById(R.id.voltageTV);
		typeTV = (TextView) view.findViewById(R.id.batteryTypeTV);
		healthTV = (TextView) view.findViewById(R.id.healthTV);
		modelTV = (TextView) view.findViewById(R.id.modelTV);
		manufacturerTV = (TextView) view.findViewById(R.id.manufacturerTV);
		osTV = (TextView) view.findViewById(R.id.osTV);
		ramUsageTV = (TextView) view.findViewById(R.id.ramTV);
		chargepercentageTV = (TextView) view.findViewById(R.id.chargePercentageTV);
		statusTV = (TextView) view.findViewById(R.id.statusTV);
		pluggedtypeTV = (TextView) view.findViewById(R.id.pluggedTypeTV);


		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		setActionBarTitle();
		// Passing a null receiver does not register anything; it returns the last sticky
		// ACTION_BATTERY_CHANGED intent, giving a one-time snapshot of the battery.
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = getActivity().getApplicationContext().registerReceiver(null, ifilter);
		fillChargePercentage(batteryStatus);
		
		String newVersionNumber = "?";

		try {
			PackageManager packageManager = getActivity().getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			newVersionNumber = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException nnfe) {
		}

		Log.e("RECEIVER", "newVersionNumber= " + newVersionNumber);
		Log.e("RECEIVER", "mVersionNumber= " + mVersionNumber);


		// The alarm is rescheduled when this is the first run or when the stored version differs
		// from the installed one (for example after an update). If the package lookup failed, "?"
		// is compared and then stored.
		if (isFirstRun || (!(newVersionNumber
				.equalsIgnoreCase(mVersionNumber)))) {
			setUpAlarm();
		}
		// The version is stored on every start, so the next start with the same version skips
		// setUpAlarm.
		settings.edit().putString(VERSION, newVersionNumber).commit();

	
	}

	@Override
	public void onResume() {
		super.onResume();
	
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	/**
	 * Reads each battery extra with a fallback default and writes them to the views. If
	 * EXTRA_PRESENT is false, no view is touched and the layout keeps its previous text.
	 */
	private void fillChargePercentage(Intent intent) {
		
			boolean isPresent = intent.getBooleanExtra(
					BatteryManager.EXTRA_PRESENT, false);
			String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			// EXTRA_VOLTAGE is in millivolts and EXTRA_TEMPERATURE in tenths of a degree Celsius:
			// 4123 becomes 4.123 V and 312 becomes 31.2 °C.
			float voltage = (float) intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,
					0) / 1000;
			float temperature = (float) intent.getIntExtra(
					BatteryManager.EXTRA_TEMPERATURE, 0) / 10;

			String model = android.os.Build.MODEL;
			String manufacturer = android.os.Build.MANUFACTURER;

			int level = 0;

			Log.e("fragment BatteryLevel", intent.getExtras().toString());

			if (isPresent) {
				// The level is scaled to a percentage with integer division, for example 45 of
				// scale 50 gives 90 and 7 of scale 9 gives 77. A missing level or scale leaves it
				// at 0 %.
				if (rawlevel >= 0 && scale > 0) {
					level = (rawlevel * 100) / scale;

				}
				String sBatteryPercent = String.valueOf(level) + " %";
				
				String sType = String.valueOf(technology);
				String sPlugged = getPlugTypeString(plugged);
				String sHealth = getHealthString(health);
				String sStatus = getStatusString(status);
				String sVoltage = String.valueOf(voltage);
				String degree = getString(R.string.degree);
				String sTemp = String.valueOf(temperature) +degree+ " C" ;

				chargeleveldataTV.setText(sBatteryPercent);
				// The Celsius value is converted only for display; the stored temperature stays in
				// Celsius.
				if(tempunit){
					String sTempF = String.valueOf(CelciusFahrenheit.toFahrenheit(temperature)) +degree+ " F" ;
					temdataTV.setText(sTempF);
				}else{
				temdataTV.setText(sTemp);
				}
				typedataTV.setText(sType);
				healthdataTV.setText(sHealth);
				voltagedataTV.setText(sVoltage +" V");
				statusdataTV.setText(sStatus);
				pluggedtypedataTV.setText(sPlugged);
				
				modeldataTV.setText(model);
				manufacturerdataTV.setText(manufacturer);
				osdataTV.setText(getOSversion());

				int sdk = android.os.Build.VERSION.SDK_INT;
				// Below Jelly Bean the RAM row is hidden, since MemoryInfo.totalMem, which
				// getRamUsage divides by, only exists from API 16.
				if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN){
					ramUsageTV.setVisibility(View.GONE);
					ramusagedataTV.setVisibility(View.GONE);

				}else{
					int ramUsed = getRamUsage();
					String ram = String.valueOf(ramUsed) + " %";
					ramusagedataTV.setText(ram);

				}
				



			}

	}

	private String getPlugTypeString(int plugged) {
		String plugType;
		 switch (plugged) {                         
          case BatteryManager.BATTERY_PLUGGED_AC: 
            plugType = "AC";
            break;                                 
          case BatteryManager.BATTERY_PLUGGED_USB:
            plugType = "USB";                      
            break;          
          // Every value other than AC and USB, including the -1 default for a missing extra, is
          // shown as "NOT PLUGGED".
          default:
        	  plugType ="NOT PLUGGED";
			break;


      }	
        return plugType;
	}

	private String getHealthString(int health) {
		// Starts as "Unknown", so BATTERY_HEALTH_UNKNOWN and any code not listed keep that text.
		String healthString = "Unknown";
		switch (health) {
		
		case BatteryManager.BATTERY_HEALTH_GOOD:
			healthString = "Good";
			break;

		case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			healthString = "Over Heat";
			break;           
		case BatteryManager.BATTERY_HEALTH_DEAD:
			healthString = "Dead";
			break;
		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			healthString = "Over Voltage";
			break;
		case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
			healthString = "Failure";
			break;
		case BatteryManager.BATTERY_HEALTH_UNKNOWN:
		default:
			break;


		}
		return healthString;
		
	}

	private String getStatusString(int status) {
		// Covers only four status codes; BATTERY_STATUS_UNKNOWN and the 0 default fall through to
		// "Unknown".
		String statusString = "Unknown";
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
            	statusString = "Charging";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            	statusString = "Discharging";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
            	statusString = "Not Charging";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
            	statusString = "Full";
                break;
        }
		return statusString;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
	
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Builds "android : <release>" and then appends the name of each VERSION_CODES constant whose
	 * value equals the running SDK level, e.g. "android : 4.4.2 : KITKAT".
	 */
	private String getOSversion() {
		StringBuilder builder = new StringBuilder();
		builder.append("android : ").append(Build.VERSION.RELEASE);

		Field[] fields = Build.VERSION_CODES.class.getFields();
		for (Field field : fields) {
			String fieldName = field.getName();
			int fieldValue = -1;

			try {
				// The constants are static, so getInt ignores the object passed. If the read
				// fails, fieldValue stays -1 and never matches SDK_INT.
				fieldValue = field.getInt(new Object());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			// Each constant that shares the current SDK value is appended, so more than one name
			// can follow the release.
			if (fieldValue == Build.VERSION.SDK_INT) {
				builder.append(" : ").append(fieldName);
			}
		}
		return builder.toString();
	}
	
	private int getRamUsage(){
		   MemoryInfo mi = new MemoryInfo();
	        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
	        activityManager.getMemoryInfo(mi);
	        // The used share of memory, truncated to a whole percent: 4000 MB total with 1000 MB
	        // available gives 0.75 and returns 75.
	        double percent = ((double)(mi.totalMem - mi.availMem) / (double)mi.totalMem);

	        return (int) (percent * 100);
	}
	
	private void setUpAlarm() {

		// The preference is in minutes; the default 15 becomes 900 seconds, so the interval below
		// is 900000 ms.
		int updateFreqInSeconds = scanningFreq *60;

		Log.e("RECEIVER", "alarm ban gaya from main fragment");
		// ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device. The first broadcast comes
		// 60 seconds from now and then repeats at the chosen interval.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + 60 * 1000, updateFreqInSeconds * 1000,
				alarmIntent);

	}
	
	public void setActionBarTitle(){
		ActionBar actionbar = getActivity().getActionBar();
		actionbar.setTitle(getResources().getString(R.string.MainFragmentTittle));
		
	}
	


}
