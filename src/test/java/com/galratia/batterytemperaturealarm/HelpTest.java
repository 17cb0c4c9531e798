/*
 * Help is reached two ways. The main menu starts HelpActivity, which is then built from the
 * captured intent. The same menu item inside PrefsActivity swaps HelpFragment into that activity's
 * container. Both tests check that HelpFragment set the action-bar title to Help.
 */
package com.galratia.batterytemperaturealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the help screen, from the main menu and inside PrefsActivity. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void helpMenuOpensHelpActivityWithText() {
		// A sticky battery reading is sent first, as the home screen shows one.
		Device.battery(50, 300);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_help);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());

		Activity help = Robolectric.buildActivity(HelpActivity.class, started).setup().get();
		assertEquals("Help", help.getActionBar().getTitle());
		ViewGroup container = help.findViewById(R.id.helpFragmentContainer);
		// Walks the layout: the container, then the fragment's root view, then its first child
		// group, whose first TextView holds the intro heading.
		ViewGroup text = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
		assertEquals(help.getString(R.string.heading_intro),
				((TextView) text.getChildAt(0)).getText().toString());
	}

	@Test
	public void helpItemInPrefsActivityShowsHelp() {
		Device.defaults();
		Activity prefs = Device.prefsActivity(1);

		shadowOf(prefs).clickMenuItem(R.id.action_help);
		// Idle so that the fragment transaction commits before the fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(prefs.getFragmentManager().findFragmentById(R.id.prefsFragmentContainer)
				instanceof HelpFragment);
		assertEquals("Help", prefs.getActionBar().getTitle());
	}
}
