/*
 * Shows a full-screen battery alarm over the lock screen, plays a looping tone for a high
 * temperature or a battery level outside the user's band, and may switch off radios or grab audio
 * focus to cool or save the battery. onCreate reads the values passed to newInstance and the
 * user's preferences, onCreateView fills in the readings, and onStart starts the sound, the
 * automatic actions and the animations. A static MediaPlayer and a static isActivityThere flag are
 * shared with a delayed stop task, which ends the sound and the activity after a fixed time.
 * Tapping the bell or the button stops the sound and, unless the alarm is for overcharging, opens
 * a dialog whose answer can reschedule the periodic temperature broadcast before the manual
 * battery screen opens.
 */
package com.galratia.batterytemperaturealarm;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Acts as the target fragment of ScanningFreqDialogFragment, so the dialog's choice comes back
 * through onDialogPositiveClick or onDialogNegativeClick.
 */
public class AlarmFragment extends Fragment implements ScanningFreqDialogFragment.NoticeDialogListener {

    /**
     * Keys for the fragment arguments; WHO_OPENED_ALARM_KEY is also used as the intent extra
     * passed on to BatteryManualActivity.
     */
    private static final String TEMP_KEY = "TEMP_KEY";
    private static final String LEVEL_KEY = "LEVEL_KEY";
    public static final  String WHO_OPENED_ALARM_KEY = "WHO_OPENED_ALARM_KEY";

    private TextView TempAlarmmessageTV,muteMessageTV;

    /**
     * Static, so the delayed stop task and the click listeners act on the same player; every path
     * that releases it also sets it to null, and each stop path checks for null first.
     */
    private static MediaPlayer mMediaPlayer;
    /**
     * The alarm and action switches come from preferences in onCreate, and onStart reads them;
     * tempPlayed and levelPlayed record which tone playalarm started.
     */
    private boolean tempAlarm = true;
    private boolean tempActionStatus = true;
    private boolean levelAlarm = true;
    private boolean tempPlayed=false;
    private boolean levelPlayed=false;
    private boolean levelActionStatus = true;
    private boolean tempunit=false;
    private Button manualModeButton;

    private Context context;

    private  Uri tempNotification;
    private  Uri levelNotification;
    /**
     * temp is in tenths of a degree Celsius, as the display divides it by 10; userTemp is scaled
     * by 10 to match, so 37 becomes 370 and a reading of 385 (38.5 degrees) exceeds it.
     */
    private float temp;
    private float userTemp;
    private int batlevel;
    private int userLowerBatLevel;
    /**
     * Holds 101 when the preference is "full", so the upper-level test in playalarm needs a level
     * of at least 101.
     */
    private int userUpperBatLevel;
    private TextView tempTV;
    private TextView batLevelMsgTv;
    /**
     * From the switch in onStart, 1 shows the overcharging message and 2 the low-battery message;
     * temperature actions run only for 0, and -1 is the default when the argument is absent.
     */
    private int whoOpenedAlarm;
    /**
     * Static and read by the delayed stop task, which finishes the activity only while this is
     * true.
     */
    private static boolean isActivityThere;
    private ImageView mghanti;
    private boolean contin;
    private int sdk;



    /**
     * Copied from the preference string sets; each entry is an action code such as "1" or "3"
     * checked by the reduction methods.
     */
    private ArrayList<String> tempActionValues;
    private ArrayList<String> levelActionValues;
    /**
     * Created with the fragment, so it posts to the thread that created the fragment; used only
     * for the automatic stop.
     */
    private final Handler handler = new Handler();

    /**
     * Packs the reading, level and opener code into arguments so they are restored with the
     * fragment; the Float temp is unboxed and must not be null.
     */
    public static AlarmFragment newInstance(Float temp,int batlevel,int whoOpenedAlarm) {

        AlarmFragment fragment = new AlarmFragment();
        Bundle args = new Bundle();
        args.putFloat(TEMP_KEY, temp);
        args.putInt(LEVEL_KEY,batlevel);
        args.putInt(WHO_OPENED_ALARM_KEY,whoOpenedAlarm);
        fragment.setArguments(args);
        return fragment;
    }

    public AlarmFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags are distinct bits, so adding them gives the same mask as OR-ing;
        // together they let the alarm show over the keyguard, wake the screen and keep it on.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD+
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED + WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                + WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                + WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        Log.e("RECEIVER","alarm baja");
        context = getActivity().getApplicationContext();


        // Missing arguments fall back to 0 for the reading and level and to -1 for the opener.
        temp = getArguments().getFloat(TEMP_KEY,0);
        whoOpenedAlarm = getArguments().getInt(WHO_OPENED_ALARM_KEY,-1);
        batlevel = getArguments().getInt(LEVEL_KEY,0);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

       //get user set temperature , tone and other details
        tempunit=sharedPref.getBoolean("PREF_FAHRENHEIT_TEMP",false);
        // A Fahrenheit limit is converted to Celsius before scaling, so userTemp is always in
        // tenths of a Celsius degree like temp.
        if (tempunit) {
            String tem = sharedPref.getString("PREF_KEY_TEMP_LIMIT", "70");
            float tempLimitF = Float.valueOf(tem);
            float celciusTemp = CelciusFahrenheit.toCelcius(tempLimitF);
            userTemp = (celciusTemp) * 10;
        }
        else {
            userTemp = Float.valueOf(sharedPref.getString("PREF_KEY_TEMP_LIMIT", "37")) * 10;
        }
        // The level preferences are strings; a value that is not a number makes Integer.valueOf
        // throw here, except that the upper level also accepts "full" in any case and with spaces
        // around it.
        userLowerBatLevel = Integer.valueOf(sharedPref.getString("PREF_KEY_BAT_LOWER_LEVEL", "10"));
        String upperbat= sharedPref.getString("PREF_KEY_BAT_UPPER_LEVEL", "100");
        upperbat = upperbat.toLowerCase(Locale.US);
        upperbat = upperbat.trim();
        if(!upperbat.equalsIgnoreCase("full"))
            userUpperBatLevel = Integer.valueOf(upperbat);
        else
        userUpperBatLevel =101;

        // Without a saved tone, the system default alarm sound is used for each alarm type.
        String tempAlarmTone = sharedPref.getString("PREF_KEY_TONE",null);
        if(tempAlarmTone !=null)
        tempNotification = Uri.parse(tempAlarmTone);
        else
        tempNotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);


        String levelAlarmTone = sharedPref.getString("PREF_BATLEVEL_TONE",null);
        if(levelAlarmTone!=null)
        levelNotification = Uri.parse(levelAlarmTone);
        else
        levelNotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

// check whether to keep alarm on or off based on user selection
        tempAlarm = sharedPref.getBoolean("PREF_TEMP_ALARM", true);
        levelAlarm = sharedPref.getBoolean("PREF_BATLEVEL_ALARM",true);
        tempActionStatus = sharedPref.getBoolean("PREF_AUTO_TEMP",true);
        levelActionStatus =sharedPref.getBoolean("PREF_BATLEVEL_AUTO",true);

       // One empty set serves as the default for both lookups; both are copied into lists right
       // away.
       Set<String> newValues = new HashSet<String>();
        Set<String> tempActionValuesString = sharedPref.getStringSet("PREF_AUTO_TEMP_REDUCTION",newValues);
        // If a set is absent, it defaults to empty, so no action of its kind runs.
        Set<String> levelActionValuesString = sharedPref.getStringSet("PREF_AUTO_LEVEL_REDUCTION",newValues);

        tempActionValues = new ArrayList<String>(tempActionValuesString);
        levelActionValues = new ArrayList<String>(levelActionValuesString);
        for(String levelAction: levelActionValuesString){
            Log.e("LEVEL_ACTION", "level values= "+levelAction);
        }
        contin=true;
        tempunit=sharedPref.getBoolean("PREF_FAHRENHEIT_TEMP",false);

        // Cached for doAnimation's choice of background setter.
        sdk = android.os.Build.VERSION.SDK_INT;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Marks that an activity is attached, which lets the delayed stop task finish it.
        isActivityThere= true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so a pending stop task does not call finish on a gone activity.
        isActivityThere = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm, container, false);
        TempAlarmmessageTV = (TextView)view.findViewById(R.id.alarmTextView);
        muteMessageTV = (TextView)view.findViewById(R.id.muteTV);
        manualModeButton =(Button)view.findViewById(R.id.manualModeButton);
        // The mute hint stays hidden unless onStart finds the alarm sound switched off.
        muteMessageTV.setVisibility(View.GONE);


        manualModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the sound first so it ends even though the screen stays up while the
                // dialog shows.
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                // The overcharging alarm simply closes; the others ask for a new scanning
                // frequency through the dialog.
                if (whoOpenedAlarm != 1)
                    openDialogForScanningFreqChange();
                else
                    getActivity().finish();
                contin=false;
            }
  
        });

        tempTV = (TextView)view.findViewById(R.id.tempTV);
        batLevelMsgTv = (TextView)view.findViewById(R.id.levelTV);
        batLevelMsgTv.setText("Current Battery Level "+batlevel +" %");


        // The string resource is formatted with the reading in degrees Celsius, e.g. 385 gives
        // 38.5, and the same value is shown again converted when Fahrenheit is chosen.
        String tempText = getString(R.string.current_temp, temp / 10);
        String degree = getString(R.string.degree);
        if(tempunit)
        {
             String sTempF = tempText + " " + CelciusFahrenheit.toFahrenheit(temp/10) + degree +" F" ;
            tempTV.setText(sTempF);
        }
        else {
            String sTemp = tempText + " " + temp / 10 + degree + " C";
            tempTV.setText(sTemp);
        }

        mghanti = (ImageView)view.findViewById(R.id.ghantaImageView);
        return view;
    }

    private void openDialogForScanningFreqChange() {
        // Any dialog already shown under the tag "dialog" is removed in the same transaction, so
        // only one is on screen.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets Back dismiss the dialog and return to the alarm.
        ft.addToBackStack(null);

        DialogFragment newFragment = ScanningFreqDialogFragment.newInstance(2);
        // The target fragment is how the dialog reaches this fragment's NoticeDialogListener
        // callbacks.
        newFragment.setTargetFragment(this,0);
        newFragment.show(ft, "dialog");


    }

    private void openManualBatteryActivity() {
        Intent intent = new Intent(getActivity(), BatteryManualActivity.class);
        // Clearing the task leaves the manual screen as the only activity in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(AlarmFragment.WHO_OPENED_ALARM_KEY,whoOpenedAlarm);

        startActivity(intent);
        // Cleared before finish so the delayed stop task will not try to finish the activity
        // again.
        isActivityThere = false;

        getActivity().finish();
    }

    private void doAutoTempReduction() throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException, NoSuchFieldException {
        // Codes "1" and "2" run on every SDK level; this mirrors doAutoLevelReduction but uses the
        // temperature action list.
        if (tempActionValues.contains("1"))
        {

            bluetooth();

        }
        if(tempActionValues.contains("2"))
        {
            mediaplayeroff();

        }

        // Below Lollipop, "3" switches off mobile data and "4" Wi-Fi; from Lollipop on, "3"
        // switches off Wi-Fi and "4" does nothing.
        if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            if(tempActionValues.contains("3"))
            {
                mobiledatadisable();
            }
            if(tempActionValues.contains("4"))
            {
                wifiOff();
            }
        } else {
            if(tempActionValues.contains("3"))
            {
                wifiOff();
            }
        }
    }

    private void wifiOff() {
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Only an enabled radio is switched off, so a second call makes no change.
        boolean iswifi = wifimanager.isWifiEnabled();
        if(iswifi) {

            wifimanager.setWifiEnabled(false);
        }
    }

    private void mobiledatadisable() throws NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {

        ConnectivityManager dataManager;
        boolean mobileDataEnabled = false;
        dataManager  = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Reads the current mobile data state through reflection; any failure leaves
            // mobileDataEnabled false, so no change is tried.
            Class<?> cmClass = Class.forName(dataManager.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean)method.invoke(dataManager);
        } catch (Exception e) {
            // Some problem accessible private API
        }
        // Exceptions from this reflective call are not caught here; they reach onStart, which
        // prints them.
        if (mobileDataEnabled) {
            Method dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);

            dataMtd.setAccessible(true);
            dataMtd.invoke(dataManager, false);
        }

    }

    private void mediaplayeroff() {
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if(am.isMusicActive()){
            // Runs only while music plays, requesting lasting focus on the music stream so other
            // players receive a focus loss.
            am.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        }

    }
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Focus is only requested to pause other players; changes are ignored.
        }
    };


    private void bluetooth() {

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, which this check covers
        // before disable.
        boolean isbluetooth = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
        if(isbluetooth) {

            mBluetoothAdapter.disable();
        }


    }

    private void playalarm()

    {
        // Temperature wins: when both conditions hold, only the temperature tone plays, e.g. a
        // reading of 400 over a 370 limit plays tone 0 even at a 5 percent level below a limit of
        // 10.
        if(tempAlarm && temp > userTemp) {
            startalarm(0);
            tempPlayed=true;
        }
        else if(levelAlarm && (batlevel >= userUpperBatLevel || batlevel < userLowerBatLevel)) {
            startalarm(1);
            levelPlayed = true;
        }
        // The automatic stop is scheduled even when no tone started, so the screen still closes
        // after the delay.
        autoStopAlarm();
    }

    private void startalarm(int who) {

            try {
                // Relies on onStart having created a fresh player; a who other than 0 or 1 sets no
                // source and prepare fails into the catch.
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                if(who==0)
                mMediaPlayer.setDataSource(context, tempNotification);
                else if(who==1)
                    mMediaPlayer.setDataSource(context, levelNotification);
                mMediaPlayer.setLooping(true);
                // prepare is synchronous here, so a bad tone URI throws and lands in the catch.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch(Exception e){
                // A failed start releases and clears the shared player, so later stop paths skip
                // it.
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

    @Override
    public void onStart() {
        super.onStart();
        // A new player each time the fragment starts, since onStop releases the previous one.
        mMediaPlayer = new MediaPlayer();

        // Same behaviour as the button: stop the tone, then either close (overcharging) or open
        // the frequency dialog.
        mghanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                if(whoOpenedAlarm!=1)
                openDialogForScanningFreqChange();
                else
                    getActivity().finish();
                contin=false;

            }
        });

        // Only opener codes 1 and 2 change the message; other codes keep the layout's text.
        switch(whoOpenedAlarm){
            case 1:
                TempAlarmmessageTV.setText("Battery Overcharging!!!\n"+"Unplug Charger!");
                break;
            case 2:
                TempAlarmmessageTV.setText("Battery is Low!!!\n"+"Connect Charger!");
                break;
        }


        // Plays whichever alarm the current reading and level call for, whatever whoOpenedAlarm
        // is.
        playalarm();
        // Automatic temperature actions run only when the temperature check opened the alarm;
        // failures are printed and the alarm goes on.
        if(tempActionStatus && whoOpenedAlarm==0) {
            try {
                doAutoTempReduction();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        // Automatic level actions run only for the low-battery opener (2), not for overcharging.
        if(levelActionStatus && (whoOpenedAlarm==2)){
            try {
                doAutoLevelReduction();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // Animates the bell when the sound for this alarm kind is on; otherwise the muted view is
        // shown.
        if((tempAlarm && whoOpenedAlarm==0) || (levelAlarm && (whoOpenedAlarm==1 || whoOpenedAlarm==2))){
            doAnimation();
        }
        else {
            // With the sound off, the bell is hidden and the mute hint shown in its place.
            mghanti.setVisibility(View.GONE);
            muteMessageTV.setVisibility(View.VISIBLE);
            // Outside the overcharging case the button becomes an acknowledgement and the hint
            // also opens the frequency dialog.
            if(whoOpenedAlarm!=1) {
                manualModeButton.setText("Acknowledge Alarm");
                muteMessageTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDialogForScanningFreqChange();
                    }
                });
            }
        }


        dotextflash();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen silences and frees the player, so the tone does not outlive the
        // visible alarm.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void doAutoLevelReduction() throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException, NoSuchFieldException {
        // Same code mapping as doAutoTempReduction, applied to the level action list.
        if (levelActionValues.contains("1"))
        {

            bluetooth();

        }
        if(levelActionValues.contains("2"))
        {
            mediaplayeroff();

        }

        // As for temperature, code "3" means mobile data below Lollipop and Wi-Fi from Lollipop
        // on.
        if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            if(levelActionValues.contains("3"))
            {
                mobiledatadisable();
            }
            if(levelActionValues.contains("4"))
            {
                wifiOff();
            }
        } else {
            if(levelActionValues.contains("3"))
            {
                wifiOff();
            }
        }

    }

    private void doAnimation(){
        AnimationDrawable animation = new AnimationDrawable();
        // Two 200 ms frames swinging left and right, looping until the view goes away.
        animation.addFrame(getResources().getDrawable(R.drawable.ghantileft), 200);
        animation.addFrame(getResources().getDrawable(R.drawable.ghantiright), 200);
        animation.setOneShot(false);

        // setBackground exists only from Jelly Bean on, so older devices use the deprecated
        // setBackgroundDrawable.
        if(sdk<android.os.Build.VERSION_CODES.JELLY_BEAN)
            mghanti.setBackgroundDrawable(animation);
        else
            mghanti.setBackground(animation);

        animation.start();
    }

    private void autoStopAlarm(){
        // The stop runs 90000 ms (90 seconds) after the alarm starts, on the thread that created
        // the Handler. onDestroy cancels it, so it cannot release the player of a later alarm.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                if(isActivityThere && getActivity()!=null)
                    getActivity().finish();

            }
        }, 90000);
    }

    private void dotextflash(){
        // Fades the message from invisible to opaque in 200 ms and back, repeating without end, so
        // it blinks.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(200); //You can manage the blinking time with this parameter
        anim.setStartOffset(30);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        TempAlarmmessageTV.startAnimation(anim);
    }


    @Override
    public void onDialogPositiveClick(DialogFragment dialog, int scanningFreqIndex) {
        // A negative index means no frequency was chosen, so preferences and the repeating
        // broadcast are left as they are.
        if(scanningFreqIndex>=0) {
            String[] scanningFreqValues = getResources().getStringArray(R.array.entry_scanning_values_list_preference);

            ArrayList<String> scanningFreqList = new ArrayList<>(Arrays.asList(scanningFreqValues));
            // The index is taken to match the string array's order; each entry must parse as an
            // integer number of minutes.
            String scanningFreqStr = scanningFreqList.get(scanningFreqIndex);
            int scanningFreq = Integer.valueOf(scanningFreqStr);
            // The preference is saved before the broadcast is rescheduled, so both use the same
            // value.
            changeFreqInPrefs(scanningFreqStr);
            setUpAlarm(scanningFreq);
        }
        // Whatever was chosen, the alarm ends by moving to the manual battery screen.
        openManualBatteryActivity();
    }

    private void changeFreqInPrefs(String scanningFreqStr) {

        SharedPreferences sharedPref =  PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("PREF_KEY_SCAN_LIMIT", scanningFreqStr);
        // commit writes synchronously, so the value is stored before this fragment's activity is
        // finished.
        editor.commit();

    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // Cancelling keeps the old frequency but still opens the manual screen.
        openManualBatteryActivity();
    }

    private void setUpAlarm(int scanningFreq) {

        // A scanning frequency of 5 minutes gives 300 seconds, or 300000 ms.
        int updateFreqInSeconds = scanningFreq * 60;
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

        // An intent with the same action and request code 0 gives an equal PendingIntent, so this
        // repeating alarm replaces an earlier one set with it.
        Intent intentToFire  = new Intent(Constants.BROADCAST_ACTION_TEMP);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(getActivity(), 0, intentToFire, 0);

        Log.e("RECEIVER","alarm ban gaya from dialog");
        // The first broadcast fires one full interval from now and then repeats at that interval
        // on the elapsed clock, waking the device.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() +
                        updateFreqInSeconds * 1000,updateFreqInSeconds * 1000, alarmIntent);



    }
}
