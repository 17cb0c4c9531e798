package com.galratia.batterytemperaturealarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by BatteryIntentService. Shows AlarmFragment for the reading and the alarm that the
 * service sends.
 */
public class AlarmActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);

		// On recreation the FragmentManager restores the fragment it already had.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			// The temperature arrives as an int in tenths of a degree Celsius.
			Float temp = (float) intent.getIntExtra(Constants.TEMP_DATA, 0);
			int level = intent.getIntExtra(Constants.LEVEL_DATA, 0);
			int whoOpenedAlarm = intent.getIntExtra(Constants.WHO_OPENED_ALARM, -1);

			getFragmentManager().beginTransaction()
					.replace(R.id.alarmFragmentContainer,
							AlarmFragment.newInstance(temp, level, whoOpenedAlarm))
					.commit();
		}
	}
}
