/*
 * Offers buttons that each try to cut one source of battery drain: GPS, Bluetooth, music playback,
 * mobile data, WiFi, airplane mode and fast mobile networks. onCreate reads two default shared
 * preferences, an auto flag and a set of selected reduction options. onCreateView then wires each
 * button to a handler and, when the auto flag is set, hides the buttons for the selected options.
 * Each handler first checks the current state and shows a toast if there is nothing to do;
 * otherwise it changes the state itself (Bluetooth, WiFi, music focus, and on older APIs mobile
 * data and airplane mode) or opens the matching system settings screen. onCreate has to run before
 * onCreateView, because disableButtons reads the list that onCreate fills.
 */
package com.galratia.batterytemperaturealarm;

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
import android.os.Build;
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
import java.util.HashSet;
import java.util.Set;

/**
 * This fragment is responsible in representing the options to user to setup the
 * battery reduction operations depending on the method selection
 */
public class BatteryManualLevelFragment extends Fragment {
    private Button gpsButton;
    private Button restartButton;
    private Button playerButton;
    private Button dataButton;
    private Button wifiButton;
    private Button bluetoothButton;
    private TextView mariqueeTV;
    private Button networkswitchButton;
    private Button flightButton;

    /**
     * Option codes such as "1" to "4" copied from the stored string set; disableButtons tests them
     * with contains.
     */
    private ArrayList<String> levelActionValues;

    /**
     * When true, the buttons for the options stored in levelActionValues are hidden from this
     * screen.
     */
    private boolean levelActionStatus = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getActivity()
                        .getApplicationContext());


        // Defaults to true when the preference was never written, so buttons can be hidden even
        // before the user changes settings.
        levelActionStatus = sharedPref
                .getBoolean("PREF_BATLEVEL_AUTO", true);

        // A missing preference gives an empty set, so disableButtons then hides nothing.
        Set<String> levelActionValuesString = sharedPref
                .getStringSet("PREF_AUTO_LEVEL_REDUCTION", new HashSet<String>());

        levelActionValues = new ArrayList<>(
                levelActionValuesString);

    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public BatteryManualLevelFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery_manual_level,
                container, false);
        mariqueeTV = (TextView) view.findViewById(R.id.mariqueeTV);
        // A TextView marquee only scrolls while the view is selected.
        mariqueeTV.setSelected(true);
        // The message depends on the API level, in the same way that disableButtons maps option
        // codes differently below and from Lollipop.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            mariqueeTV.setText("First three operations should be done in manual mode only!!!");
        }else{
            mariqueeTV.setText("First four operations should be done in manual mode only!!!");
        }



        gpsButton = (Button) view.findViewById(R.id.disableGPSButton);
        bluetoothButton = (Button) view.findViewById(R.id.bluetoothButton);
        playerButton = (Button) view.findViewById(R.id.mediaPlayerButton);
        dataButton = (Button) view.findViewById(R.id.mobileDataButton);
        wifiButton = (Button) view.findViewById(R.id.wifiButton);
        networkswitchButton = (Button) view.findViewById(R.id.networkSwitcherButton);
        flightButton = (Button) view.findViewById(R.id.flightButton);



        // GPS cannot be switched off from here; stopGPS only sends the user to the location
        // settings when GPS is on.
        gpsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopGPS();
            }
        });

        bluetoothButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                        .getDefaultAdapter();
                // disable() only starts switching the radio off. When the adapter is already off
                // or missing, the user just gets a message.
                boolean isEnabled = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
                if (isEnabled) {
                    mBluetoothAdapter.disable();

                } else {
                    Toast.makeText(getActivity(), "Bluetooth is already off", Toast.LENGTH_SHORT).show();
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
                // Reflection failures from mobiledataoff are only printed; the user sees no
                // message.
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

                WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
                boolean wifiEnabled = wifiManager.isWifiEnabled();
                if (wifiEnabled) {
                    // The WiFi radio is turned off directly, with no trip through settings.
                    wifiManager.setWifiEnabled(false);
                } else {
                    Toast.makeText(getActivity(), "WiFi is already OFF", Toast.LENGTH_SHORT).show();
                }


            }
        });

        flightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // airplaneModeOn is only reached while airplane mode is off, which is what lets it
                // treat its toggle as switching mode on.
                boolean checkAirPlaneMode = isAirplaneModeOn(getActivity().getApplicationContext());
                if(!checkAirPlaneMode) {
                    airplaneModeOn();
                }
                else{
                    Log.e("mobile data","airPlane mode"+checkAirPlaneMode);
                    Toast.makeText(getActivity(), "airPlane mode is already On", Toast.LENGTH_SHORT).show();
                }

            }
        });

        networkswitchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // networkSwitch declares SettingNotFoundException, so the call has to sit in a try
                // block; the exception is only printed.
                try {
                    networkSwitch();
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

        // Buttons are hidden only in auto mode; in manual mode every button stays visible.
        if (levelActionStatus) {
            disableButtons();
        }
        return view;

    }
    /**
     * Below API 17 this writes the setting directly. Since the caller only runs it while airplane
     * mode is off, the toggle writes 1. It then broadcasts ACTION_AIRPLANE_MODE_CHANGED so listeners
     * notice the change. From API 17 the user is sent to the wireless settings screen instead.
     */
    public void airplaneModeOn() {
        try {
            // Below API 17 the flag lives in Settings.System, the same place isAirplaneModeOn
            // reads it from on those versions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Settings.System.putInt(
                        getActivity()
                                .getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, isAirplaneModeOn(getActivity().getApplicationContext()) ? 0 : 1);
                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                // The state is read back after the write, so the broadcast carries the new value:
                // true after writing 1.
                intent.putExtra("state", isAirplaneModeOn(getActivity().getApplicationContext()));
                getActivity().sendBroadcast(intent);
            } else {
                Intent airplane = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(airplane);
            }
        } catch (Exception e) {
            // Any exception from the write, the broadcast or the activity start ends in a long
            // toast and does not crash the fragment.
            Toast.makeText(getActivity(), "Exception occured during Airplane Mode ON" , Toast.LENGTH_LONG).show();
        }

    }
    /**
     * A missing setting defaults to 0 and counts as off; any nonzero value counts as on.
     * Settings.Global is used from API 17 and Settings.System below it.
     */
    private static boolean isAirplaneModeOn(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
    }

    /**
     * Reads the mobile data state through the hidden getMobileDataEnabled method. Below Lollipop
     * it switches data off through the hidden setMobileDataEnabled; from Lollipop it opens the
     * phone's mobile network settings. If the getter fails, connection stays false and the user is
     * told data is already off. Failures of the setter are thrown on to the button handler.
     */
    public void mobiledataoff() throws NoSuchMethodException, InvocationTargetException,
            IllegalAccessException {

        ConnectivityManager dataManager;
        dataManager  = (ConnectivityManager)getActivity().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        Method dataMtd = null;
        boolean connection = false;
        int DeviceApiVersion = android.os.Build.VERSION.SDK_INT;

        try {
            // The lookup uses the manager's runtime class, and getDeclaredMethod only searches
            // methods that class declares itself.
            Class<?> cmClass = Class.forName(dataManager.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            // Make the method callable
            // get the setting for "mobile data"
            connection = (Boolean) method.invoke(dataManager);

        } catch (Exception e) {
            // Some problem accessible private API
        }
        if(DeviceApiVersion < Build.VERSION_CODES.LOLLIPOP) {
            if (connection) {
                // Unlike the getter, the setter is looked up on ConnectivityManager.class itself.
                dataMtd = ConnectivityManager.class.getDeclaredMethod(
                        "setMobileDataEnabled", boolean.class);
                dataMtd.setAccessible(true);
                dataMtd.invoke(dataManager, false);
            } else {
                Log.e("mobile data","connection"+connection);
                Toast.makeText(getActivity(), "Mobile Data is already OFF", Toast.LENGTH_SHORT).show();
            }
        }else{
            if (connection) {
                // The screen is addressed by an explicit component in the com.android.phone
                // package, so the settings action only goes to that activity.
                ComponentName cName = new ComponentName("com.android.phone","com.android.phone.MobileNetworkSettings");
                Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                intent.addCategory(Intent.ACTION_MAIN);
                intent.setComponent(cName);
                startActivity(intent);
            } else {
                Log.e("mobile data","connection"+connection);
                Toast.makeText(getActivity(), "Mobile Data is already OFF", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * What code "3" means depends on the API level. For example, the stored set {"1","3"} hides
     * Bluetooth and mobile data below Lollipop, but Bluetooth and WiFi from Lollipop, where no
     * mobile data code is checked and code "4" is ignored.
     */
    private void disableButtons() {

        if (levelActionValues.contains("1")) {
            bluetoothButton.setVisibility(View.GONE);
        }
        if (levelActionValues.contains("2")) {
            playerButton.setVisibility(View.GONE);
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (levelActionValues.contains("3")) {
                dataButton.setVisibility(View.GONE);
            }
            if (levelActionValues.contains("4")) {
                wifiButton.setVisibility(View.GONE);
            }
        }else{
            if (levelActionValues.contains("3")) {
                wifiButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every case is empty. The listener only exists so that requestAudioFocus can be called, and
     * later focus changes are ignored.
     */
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
                default:
                    break;
            }

        }
    };

    /**
     * Opens the location source settings when the GPS provider is enabled, so the user can turn it
     * off there; otherwise it shows a toast.
     */
    private void stopGPS() {

        LocationManager manager = (LocationManager) getActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (statusOfGPS) {
            Intent gpsOptionsIntent = new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(gpsOptionsIntent);

        }
        else
        {
            Toast.makeText(getActivity(),"GPS is Already OFF",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Treats a mobile subtype of EDGE or GPRS as already being 2G and shows a toast. Any other
     * subtype, such as LTE, opens the mobile network settings so the user can choose a slower
     * network type.
     */
    private void networkSwitch() throws Settings.SettingNotFoundException{

        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts as true, so a null mobile NetworkInfo, for example on a device without mobile
        // data, still opens the settings screen.
        boolean isConnectedToNetwork = true;
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(ni!=null&&(ni.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE||ni.getSubtype()==TelephonyManager.NETWORK_TYPE_GPRS)){
            isConnectedToNetwork = false;
        }
        if (isConnectedToNetwork) {
            ComponentName cName = null;
            // Below Jelly Bean the network screen is com.android.phone.Settings; from Jelly Bean
            // it is MobileNetworkSettings.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

                cName = new ComponentName("com.android.phone",
                        "com.android.phone.Settings");
            }else {


                cName = new ComponentName("com.android.phone",
                        "com.android.phone.MobileNetworkSettings");
            }
            Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
            intent.addCategory(Intent.ACTION_MAIN);
            intent.setComponent(cName);
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "Network is already in 2G mode!!!", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Only acts while music is playing. It asks for lasting audio focus on the music stream, so
     * that players which follow focus changes stop or pause. The playback itself is not stopped
     * here.
     */
    private void mediaplayeroff() {

        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        boolean flag = am.isMusicActive();
        if (flag) {
            am.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } else {
            Toast.makeText(getActivity(), "No Media Player is running", Toast.LENGTH_SHORT).show();
        }
    }
}
