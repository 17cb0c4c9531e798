/*
 * Inflates the help layout and, on first creation only, puts a new HelpFragment in its container;
 * on recreation the fragment already there is restored.
 */
package com.galratia.batterytemperaturealarm;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows HelpFragment.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.helpFragmentContainer, new HelpFragment())
					.commit();
		}
	}
}
