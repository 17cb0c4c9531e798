package com.galratia.batterytemperaturealarm;

import android.app.Activity;
import android.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, which plays the device: one sticky battery reading, as a phone
 * always has. Prints the home screen. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Device.battery(76, 312);

		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar actionBar = activity.getActionBar();
		System.out.println("== " + actionBar.getTitle() + " ==");
		for (int i = 0; i < actionBar.getTabCount(); i++) {
			System.out.println("[tab] " + actionBar.getTabAt(i).getText());
		}
		print(activity.findViewById(R.id.mainFragmentContainer));
	}

	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
