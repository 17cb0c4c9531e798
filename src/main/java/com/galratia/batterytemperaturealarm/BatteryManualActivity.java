/*
 * Hosts one fragment container and fills it with BatteryManualFragment when the intent's
 * WHO_OPENED_ALARM_KEY extra is 0, or with BatteryManualLevelFragment when it is 2. The same
 * choice is made on first creation and again for each new intent delivered to a running instance.
 * The up button and Back both return to MainActivity, and the two menu items open PrefsActivity on
 * its temperature or level settings.
 */
package com.galratia.batterytemperaturealarm;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

public class BatteryManualActivity extends Activity {
	public static final int CONTAINER_CODE = 3;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_battery_manual);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			getOverflowMenu();
		}
		
		// Skipped after recreation, because the fragment manager restores the fragment it already
		// holds; the null check covers layouts without the container.
		if(findViewById(R.id.batteryManualFragmentContainer)!= null
				&& savedInstanceState == null){
			launchCorrespondingFragment();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_alarm, menu);
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed;
		switch (item.getItemId()) {

		case android.R.id.home:

			NavUtils.navigateUpFromSameTask(BatteryManualActivity.this);
			consumed = true;
			break;
		case R.id.action_temp:
			actionTemp();
			consumed = true;
			break;
		case R.id.action_level:
			actionLevel();
			consumed = true;
			break;
		default:
			consumed = super.onOptionsItemSelected(item);

		}
		return consumed;
	}
	
	
	@Override
	public void onBackPressed() {
		
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TASK together with NEW_TASK empties the current task, so MainActivity starts as
		// its only activity rather than on top of older screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
	
	private void actionLevel() {
		Intent intent = new Intent(this, PrefsActivity.class);
		// Value 2 asks PrefsActivity for the level settings; actionTemp passes 1 for the
		// temperature settings.
		intent.putExtra(MainActivity.WHICH_FRAGMENT_TO_OPEN, 2);
		startActivityForResult(intent, 0);
	}

	private void actionTemp() {
		Intent intent = new Intent(this, PrefsActivity.class);		
		intent.putExtra(MainActivity.WHICH_FRAGMENT_TO_OPEN, 1);
	
		startActivityForResult(intent, 0);

	}

	/** Forces the overflow menu on devices with a hardware menu key. */
	private void getOverflowMenu() {

		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Sets the private sHasPermanentMenuKey of ViewConfiguration to false through
			// reflection; if the field is missing, the exception is only printed.
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes launchCorrespondingFragment read the new extras
		// instead of those from the intent that first created the activity.
		this.setIntent(intent);
		launchCorrespondingFragment();
	
	}
	
	private void launchCorrespondingFragment(){
		
		int whoOpenedAlarm = getIntent().getIntExtra(
				AlarmFragment.WHO_OPENED_ALARM_KEY, -1);
		
		Fragment manualFragment = null;
		if(whoOpenedAlarm == 0){
			manualFragment = new BatteryManualFragment();
		}else if(whoOpenedAlarm == 2){
			manualFragment = new BatteryManualLevelFragment();
		}
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// replace swaps out whatever the container holds, so a repeated intent shows the newly
		// chosen fragment instead of stacking another.
		ft.replace(R.id.batteryManualFragmentContainer, manualFragment,
				"manualFragment");
	
		
		ft.commit();
	}
	

}
