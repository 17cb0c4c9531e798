/*
 * Hosts the app's main screen: builds three action-bar tabs, seeds default preference values once,
 * and shows a MainFragment in the container unless the system is restoring one. The options menu
 * launches PrefsActivity (or HelpActivity) with an int extra that picks which screen to show,
 * always using request code 0. When one of those activities returns RESULT_OK, onActivityResult
 * swaps in a fresh MainFragment so the battery readout is rebuilt with the current settings. On
 * pre-Jelly Bean devices it also forces the action-bar overflow menu to appear.
 */
package com.galratia.batterytemperaturealarm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.lang.reflect.Field;

public class MainActivity extends Activity {

	public final static String ALARM_PREFS_NAME = "ALARM_PREFS_NAME";
	public final static String WHICH_FRAGMENT_TO_OPEN = "WHICH_FRAGMENT_TO_OPEN";
	/**
	 * Set in onCreate to the application context rather than the activity, so holding it in a
	 * static field does not keep this activity alive.
	 */
	private static Context context;

	ActionBar.Tab homeTab;
	ActionBar.Tab tempTab;
	ActionBar.Tab levelTab;

	/**
	 * All three fragments are created when the activity object is constructed, and each tab's
	 * listener gets its own instance.
	 */
	Fragment mainFragmentTab = new MainFragment();
	Fragment prefsTempFragmentTab = PrefsTempFragment.newInstance();
	Fragment prefsLevelFragmentTab = PrefsLevelFragment.newInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		homeTab = actionBar.newTab().setIcon(R.drawable.home32).setText("Home");
		tempTab = actionBar.newTab().setIcon(R.drawable.temp32).setText("Temp");
		levelTab = actionBar.newTab().setIcon(R.drawable.level32).setText("Level");

		homeTab.setTabListener(new TabListener(mainFragmentTab));
		tempTab.setTabListener(new TabListener(prefsTempFragmentTab));
		levelTab.setTabListener(new TabListener(prefsLevelFragmentTab));

		actionBar.addTab(homeTab);
		actionBar.addTab(tempTab);
		actionBar.addTab(levelTab);

		int sdk = android.os.Build.VERSION.SDK_INT;
		context = getApplicationContext();
		// The "15" preference XML files are used below Lollipop and the others from Lollipop on.
		// With readAgain false, defaults are written only the first time, so values the user has
		// changed are never reset.
		if(sdk < android.os.Build.VERSION_CODES.LOLLIPOP){
			PreferenceManager.setDefaultValues(context, R.xml.user_preferences15,
					false);	
			PreferenceManager.setDefaultValues(context, R.xml.battery_lowerlevel_preference15,
					false);	
		}else{
			PreferenceManager.setDefaultValues(context, R.xml.user_preferences,
					false);	
			PreferenceManager.setDefaultValues(context, R.xml.battery_lowerlevel_preference,
					false);	

		}

		if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN){
			getOverflowMenu();
		}

		// Only layouts that contain mainFragmentContainer get the initial fragment.
		if (findViewById(R.id.mainFragmentContainer) != null) {

			// On recreation the fragment manager restores the earlier MainFragment itself, so
			// adding another here would stack a duplicate in the container.
			if (savedInstanceState != null) {
				return;
			}

			// Create an instance of MainFragment
			Fragment mainFrag = new MainFragment();

			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.mainFragmentContainer, mainFrag, "mainFrag");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);

		return super.onCreateOptionsMenu(menu);
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_temp:
			actionTemp();
			result = true;
			break;
		case R.id.action_level:
			actionLevel();
			result = true;
			break;

		case R.id.action_daily_report:
			actionReport();
			result = true;
			break;
		case R.id.action_help:
			actionHelp();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);

		}
		return result;
	}

	private void actionHelp() {
		Intent i = new Intent(this, HelpActivity.class);
		// 4 selects the screen inside HelpActivity; PrefsActivity only handles 1 to 3.
		i.putExtra(WHICH_FRAGMENT_TO_OPEN, 4);
		startActivityForResult(i, 0);
	}

	private void actionReport() {
		SharedPreferences alarmPref = this.getSharedPreferences(
				ALARM_PREFS_NAME, MODE_PRIVATE);

		// "REPORT" in the ALARM_PREFS_NAME file defaults to false, so the report screen stays
		// closed until that flag has been stored as true.
		boolean canBeOpened = alarmPref.getBoolean("REPORT", false);

		if (canBeOpened) {

			Intent i = new Intent(this, PrefsActivity.class);
			i.putExtra(WHICH_FRAGMENT_TO_OPEN, 3);
			startActivityForResult(i, 0);

		}else{
			Toast.makeText(this, "Please wait... It will take few minutes.", Toast.LENGTH_SHORT).show();


		}

	}

	private void actionLevel() {

		Intent i = new Intent(this, PrefsActivity.class);
		i.putExtra(WHICH_FRAGMENT_TO_OPEN, 2);
		startActivityForResult(i, 0);

	}

	private void actionTemp() {
		Intent i = new Intent(this, PrefsActivity.class);
		i.putExtra(WHICH_FRAGMENT_TO_OPEN, 1);
		startActivityForResult(i, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentLog) {
		// Every launch from this activity uses request code 0. A fresh MainFragment is built only
		// on RESULT_OK because MainFragment reads its settings in onCreate, so a new instance
		// picks up a changed temperature unit.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {

				Fragment mainFrag = new MainFragment();
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.mainFragmentContainer, mainFrag, "mainFrag");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commit();

			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sets ViewConfiguration's private static sHasPermanentMenuKey to false by reflection, so the
	 * action bar treats the device as having no hardware menu key and shows the overflow button.
	 * Any reflection failure is printed and ignored, which leaves the default menu behaviour in
	 * place.
	 */
	private void getOverflowMenu() {

		try {

			ViewConfiguration config = ViewConfiguration.get(this);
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
}
