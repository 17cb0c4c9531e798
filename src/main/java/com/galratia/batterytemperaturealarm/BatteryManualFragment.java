/*
 * Shows a screen of buttons that each switch off one battery-heavy feature, either directly
 * through a system API or by opening the settings screen where the user has to do it. onCreate
 * reads the automatic temperature-action switch and the set of automatic action codes from the
 * default preferences. onCreateView wires the buttons and then hides those whose action is already
 * among the automatic ones. Each handler first checks whether its feature is on, and shows a short
 * toast instead when it is already off.
 */
package com.galratia.batterytemperaturealarm;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

@SuppressLint("NewApi")
public class BatteryManualFragment extends Fragment {
	private Button gpsButton;
	private Button bluetoothButton;
	private Button playerButton;
	private Button dataButton;
	private Button wifiButton;
	private Button flightButton;
	private Button networkswitchButton;
	private Button restartButton;
	/**
	 * Defaults to true when unset, so the hiding step in onCreateView runs unless the user has
	 * turned automatic actions off.
	 */
	private boolean tempActionStatus = true;
	private TextView mariqueeTV;
	/**
	 * Codes chosen under PREF_AUTO_TEMP_REDUCTION; an unset preference becomes an empty list, so
	 * disableButtons can call contains without a null check.
	 */
	private ArrayList<String> tempActionValues;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getActivity()
						.getApplicationContext());

		tempActionStatus = sharedPref.getBoolean("PREF_AUTO_TEMP", true);

		Set<String> tempActionValuesString = sharedPref.getStringSet(
				"PREF_AUTO_TEMP_REDUCTION", null);
		tempActionValues = tempActionValuesString == null ? new ArrayList<String>()
				: new ArrayList<String>(tempActionValuesString);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.fragment_battery_manual, container, false);
		mariqueeTV = (TextView) view.findViewById(R.id.mariqueeTV);

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			mariqueeTV
					.setText("First three operations should be done in manual mode only!!!");

		} else {
			mariqueeTV
					.setText("First four operations should be done in manual mode only!!!");
		}

		// A marquee-ellipsized TextView only scrolls while it is selected.
		mariqueeTV.setSelected(true);
		gpsButton = (Button) view.findViewById(R.id.disableGPSButton);
		bluetoothButton = (Button) view.findViewById(R.id.bluetoothButton);
		playerButton = (Button) view.findViewById(R.id.mediaPlayerButton);
		dataButton = (Button) view.findViewById(R.id.mobileDataButton);
		wifiButton = (Button) view.findViewById(R.id.wifiButton);
		networkswitchButton = (Button) view
				.findViewById(R.id.networkSwitcherButton);
		flightButton = (Button) view.findViewById(R.id.flightButton);

		gpsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopGPS();

			}

		});

		bluetoothButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();
				// A null adapter means the device has no Bluetooth, which is treated the same as
				// Bluetooth already being off.
				boolean isEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
				if (isEnabled) {
					bluetoothAdapter.disable();
				} else {
					Toast.makeText(getActivity(), "Bluetooth is already off",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
		playerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mediaplayeroff();
			}
		});
		dataButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mobiledataoff();
				} catch (NoSuchMethodException e) {

					e.printStackTrace();
				} catch (InvocationTargetException e) {

					e.printStackTrace();
				} catch (IllegalAccessException e) {

					e.printStackTrace();
				}
			}
		});
		wifiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WifiManager wifiManager = (WifiManager) getActivity()
						.getSystemService(Context.WIFI_SERVICE);
				boolean wifiEnabled = wifiManager.isWifiEnabled();

				if (wifiEnabled) {
					// Wi-Fi is turned off directly here, while GPS and, on newer releases, mobile
					// data and airplane mode go through settings screens.
					wifiManager.setWifiEnabled(false);

				} else {
					Toast.makeText(getActivity(), "WiFi is already OFF",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		networkswitchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					networkSwitch();
				} catch (Settings.SettingNotFoundException e) {

					e.printStackTrace();
				}

			}
		});
		flightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// airplaneModeOn is only reached while the mode is currently off.
				boolean airPlane = isAirplaneModeOn(getActivity()
						.getApplicationContext());
				if (!airPlane) {

					airplaneModeOn();
				} else {
					Log.e("mobile data", "airPlane mode" + airPlane);
					Toast.makeText(getActivity(),
							"airPlane mode is already On", Toast.LENGTH_SHORT)
							.show();
				}
			}

		});

		if (tempActionStatus) {
			disableButtons();
		}

		return view;

	}

	/** Takes audio focus so that running media players pause; focus changes are ignored. */
	private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {

			switch (focusChange) {

			case AudioManager.AUDIOFOCUS_GAIN:
				break;

			case AudioManager.AUDIOFOCUS_LOSS:

				break;

			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

				break;

			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

				break;

			}
		}
	};

	private static boolean isAirplaneModeOn(Context context) {
		// Starts as on and turns false only when the setting reads 0, and a missing setting
		// defaults to 0, so it counts as off. The value is read from Settings.System below Jelly
		// Bean MR1 and from Settings.Global from then on.
		boolean airPlaneOn = true;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (Settings.System.getInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 0) {
				airPlaneOn = false;
			}
		} else {
			if (Settings.Global.getInt(context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) == 0) {
				airPlaneOn = false;
			}

		}
		return airPlaneOn;
	}

	public void airplaneModeOn() {
		try {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Before Jelly Bean MR1 the setting is written directly and
				// ACTION_AIRPLANE_MODE_CHANGED is broadcast with the state read back after the
				// write. Because callers only get here while the mode is off, the value written is
				// 1.
				Settings.System.putInt(getActivity().getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON,
						!isAirplaneModeOn(getActivity().getApplicationContext()) ? 1 : 0);

				Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
				intent.putExtra("state", isAirplaneModeOn(getActivity().getApplicationContext()));
				getActivity().sendBroadcast(intent);
			} else {

				// From Jelly Bean MR1 on, ordinary apps cannot write this global setting, so the
				// user is sent to the wireless settings instead.
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(intent);
			}

		} catch (Exception e) {
			// An exception from either branch is reported only as a long toast.
			Toast.makeText(getActivity(),
					"Exception occured during Airplane Mode ON",
					Toast.LENGTH_LONG).show();
		}

	}

	private void mobiledataoff() throws NoSuchMethodException,
			InvocationTargetException, IllegalAccessException {

		ConnectivityManager dataManager;
		dataManager = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		Method dataMtd;
		int sdk = android.os.Build.VERSION.SDK_INT;
		boolean connection = false;
		try {
			// getMobileDataEnabled is a hidden ConnectivityManager method, so it is found and made
			// callable through reflection; if that fails, connection stays false and the user is
			// told data is already off.
			Class<?> cmClass = Class.forName(dataManager.getClass().getName());
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true); // Make the method callable
			// get the setting for "mobile data"
			connection = (Boolean) method.invoke(dataManager);
		} catch (Exception e) {
			// Some problem accessible private API
		}

		if (sdk < android.os.Build.VERSION_CODES.LOLLIPOP) {

			if (connection) {
				// Below Lollipop the hidden setMobileDataEnabled(false) switches data off;
				// reflection errors here are not caught locally and propagate to the click
				// handler, which prints them.
				dataMtd = ConnectivityManager.class.getDeclaredMethod(
						"setMobileDataEnabled", boolean.class);

				dataMtd.setAccessible(true);
				dataMtd.invoke(dataManager, false);

			} else {
				Log.e("mobile data", "connection" + connection);
				Toast.makeText(getActivity(), "Mobile Data is already OFF",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if (connection) {
				// From Lollipop on, the phone app's MobileNetworkSettings screen is opened so the
				// user can switch data off there.
				ComponentName cName = new ComponentName("com.android.phone",
						"com.android.phone.MobileNetworkSettings");
				Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
				intent.addCategory(Intent.ACTION_MAIN);
				intent.setComponent(cName);
				startActivity(intent);
			} else {
				Log.e("mobile data", "connection" + connection);
				Toast.makeText(getActivity(), "Mobile Data is already OFF",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Hides each button whose action is already applied automatically. The codes depend on the API
	 * level: 1 is Bluetooth and 2 is media; below Lollipop 3 is mobile data and 4 is Wi-Fi, while
	 * from Lollipop on 3 is Wi-Fi. Example: on Lollipop the set {1, 3} hides the Bluetooth and
	 * Wi-Fi buttons.
	 */
	private void disableButtons() {
		if (tempActionValues.contains("1")) {
			bluetoothButton.setVisibility(View.GONE);
		}
		if (tempActionValues.contains("2")) {
			playerButton.setVisibility(View.GONE);
		}
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			if (tempActionValues.contains("3")) {
				dataButton.setVisibility(View.GONE);
			}
			if (tempActionValues.contains("4")) {
				wifiButton.setVisibility(View.GONE);
			}

		} else {
			if (tempActionValues.contains("3")) {
				wifiButton.setVisibility(View.GONE);
			}
		}

	}

	private void stopGPS() {

		LocationManager manager = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is not switched off in code; when it is on, the location settings
		// screen is opened so the user can turn it off.
		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(), "GPS is Already OFF",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void networkSwitch() throws Settings.SettingNotFoundException {

		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// The connection counts as 3G unless the mobile subtype is EDGE or GPRS; with no mobile
		// network info it stays true, and the settings screen still opens.
		boolean is3GOn = true;
		if (network != null) {

			if (network.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
				is3GOn = false;
			} else if (network.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
				is3GOn = false;
			}
		}

		if (is3GOn) {

			ComponentName cName;
			// The phone app's network settings activity has a different class name below Jelly
			// Bean.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				cName = new ComponentName("com.android.phone",
						"com.android.phone.Settings");
			} else {
				cName = new ComponentName("com.android.phone",
						"com.android.phone.MobileNetworkSettings");
			}
			Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
			intent.addCategory(Intent.ACTION_MAIN);
			intent.setComponent(cName);
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(),
					"Network is already in 2G mode!!!", Toast.LENGTH_SHORT)
					.show();
		}

	}
	
	private void mediaplayeroff(){
		AudioManager am = (AudioManager) getActivity()
				.getSystemService(Context.AUDIO_SERVICE);
		boolean music = am.isMusicActive();
		if (music) {

			// Focus is requested only while music is actually playing; AUDIOFOCUS_GAIN asks the
			// current holder to give up focus permanently.
			am.requestAudioFocus(focusChangeListener,
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		} else {
			Toast.makeText(getActivity(), "No Media Player is running",
					Toast.LENGTH_SHORT).show();
		}

	}

}
