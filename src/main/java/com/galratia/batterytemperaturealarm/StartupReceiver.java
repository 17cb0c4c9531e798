/*
 * On boot completion, reads the scan interval in minutes from the default preferences, wraps a
 * temperature-action broadcast in a PendingIntent and schedules it as a repeating wakeup alarm.
 * Each later delivery of that broadcast to this receiver starts BatteryIntentService, so the
 * receiver handles both the boot and the alarm broadcasts.
 */
package com.galratia.batterytemperaturealarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Schedules the repeating scan alarm on boot and starts BatteryIntentService when that alarm fires.
 */
public class StartupReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            final int scanningFreq;
            final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            // The preference is stored as a string, so it is parsed here; a value that is not an
            // integer makes Integer.valueOf throw.
            scanningFreq = Integer.valueOf(defaultPrefs.getString("PREF_KEY_SCAN_LIMIT", "15"));

            // Set the alarm here.
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intentToFire = new Intent(Constants.BROADCAST_ACTION_TEMP);
            // Request code 0 with an equal intent yields a matching PendingIntent, so setting the
            // alarm again replaces the earlier one rather than adding a second.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intentToFire, 0);
            setUpAlarm(scanningFreq, alarmManager, alarmIntent);
        }

        if (intent.getAction().equals(Constants.BROADCAST_ACTION_TEMP)) {
            startService(context);
        }

    }

    private void startService(Context context) {
        Intent service = new Intent(context, BatteryIntentService.class);
        context.startService(service);
    }


    private void setUpAlarm(int scanningFreq, AlarmManager alarmManager, PendingIntent alarmIntent) {
        // A frequency of 15 gives 900 seconds, so the alarm repeats every 900000 ms.
        int updateFreqInSeconds = scanningFreq * 60;
        Log.e("RECEIVER", "alarm ban gaya from startup receiver");
        // The first alarm fires one minute after scheduling, then repeats at the interval
        // converted to milliseconds.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60 * 1000, updateFreqInSeconds * 1000, alarmIntent);
    }
}
