/*
 * Shows one settings or report screen, chosen by the WHICH_FRAGMENT_TO_OPEN extra: 1 for
 * temperature, 2 for level, 3 for the battery report. Its menu swaps the displayed fragment in
 * place instead of starting a new activity. Back sets RESULT_OK before closing, and MainActivity
 * uses that result to rebuild its readout.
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

public class PrefsActivity extends Activity {

	private int whichFragmentToShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prefs);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Defaults to 0 when the extra is missing, which shows no fragment.
		whichFragmentToShow = getIntent().getIntExtra(
				MainActivity.WHICH_FRAGMENT_TO_OPEN, 0);

		showSelectedFragment();
	}

	private void showSelectedFragment() {

		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prefsFragment;

		// Only 1, 2 and 3 are handled. Any other value leaves the container empty and the started
		// transaction is never committed.
		switch (whichFragmentToShow) {
		case 1:
			prefsFragment = PrefsTempFragment.newInstance();
			ft.replace(R.id.prefsFragmentContainer, prefsFragment,
					"prefsTempFragment");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
			break;
		case 2:
			prefsFragment = PrefsLevelFragment.newInstance();
			ft.replace(R.id.prefsFragmentContainer, prefsFragment,
					"prefsLevelFragment");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
			break;
		case 3:
			prefsFragment = BatteryReportFragment.newInstance();
			ft.replace(R.id.prefsFragmentContainer, prefsFragment,
					"prefsReportFragment");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
			break;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// Handle item selection
		switch (item.getItemId()) {
		// Up returns to the parent activity through NavUtils without calling setResult, so
		// MainActivity gets no RESULT_OK from this path.
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			 result = true;
			break;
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

		FragmentManager fm = getFragmentManager();
		Fragment helpFragment = new HelpFragment();
		FragmentTransaction ft = fm.beginTransaction();
		// The pop is queued before this transaction commits, so the entry pushed by the previous
		// menu choice is removed first and repeated menu picks leave at most one menu entry on the
		// back stack. The same steps are used for the report, level and temperature choices below.
		fm.popBackStack();
		ft.replace(R.id.prefsFragmentContainer, helpFragment, "helpFragment");
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();

	}

	private void actionReport() {

		FragmentManager fm = getFragmentManager();
		Fragment batteryReportFragment = new BatteryReportFragment();
		FragmentTransaction ft = fm.beginTransaction();
		fm.popBackStack();
		ft.replace(R.id.prefsFragmentContainer, batteryReportFragment,
				"batteryReportFragment");
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();

	}

	private void actionLevel() {

		FragmentManager fm = getFragmentManager();
		Fragment prefsBatFragment = PrefsLevelFragment.newInstance();
		FragmentTransaction ft = fm.beginTransaction();
		fm.popBackStack();
		ft.replace(R.id.prefsFragmentContainer, prefsBatFragment,
				"prefsBatFragment");
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();

	}

	private void actionTemp() {

		FragmentManager fm = getFragmentManager();
		Fragment prefsFragment = PrefsTempFragment.newInstance();
		FragmentTransaction ft = fm.beginTransaction();
		fm.popBackStack();
		ft.replace(R.id.prefsFragmentContainer, prefsFragment, "prefsFragment");
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();

	}
	
	 /**
	  * RESULT_OK is set before finish so MainActivity's onActivityResult sees it and recreates its
	  * MainFragment. The "result" extra is not read in MainActivity.
	  */
	 public void onBackPressed() {
		 
		 Intent returnIntent = new Intent();
	        returnIntent.putExtra("result",0);
	        setResult(RESULT_OK,returnIntent);     
	        finish();
	      
	        super.onBackPressed();

	        
	 }


}
