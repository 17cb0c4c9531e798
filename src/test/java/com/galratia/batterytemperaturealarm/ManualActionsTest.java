/*
 * Starts BatteryManualActivity with a who-opened code, as AlarmFragment passes it, and checks
 * which fragment is shown: code 0 gives BatteryManualFragment and code 2 gives
 * BatteryManualLevelFragment. Further checks cover how the Bluetooth button behaves, that buttons
 * for actions already set to run automatically are hidden, and that up navigation resolves.
 */
package com.galratia.batterytemperaturealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the manual actions screen. */
@RunWith(RobolectricTestRunner.class)
public class ManualActionsTest {

	private static Activity manual(int whoOpenedAlarm) {
		Intent intent = new Intent(Device.app(), BatteryManualActivity.class)
				.putExtra(AlarmFragment.WHO_OPENED_ALARM_KEY, whoOpenedAlarm);
		return Robolectric.buildActivity(BatteryManualActivity.class, intent).setup().get();
	}

	private static Fragment shown(Activity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.batteryManualFragmentContainer);
	}

	@Test
	public void bluetoothButtonTurnsAdapterOffOrSaysItIsOff() {
		// Automatic temperature actions are switched off so that the Bluetooth button is not
		// hidden as an automatic action.
		Device.defaults().edit().putBoolean("PREF_AUTO_TEMP", false).commit();
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bluetooth).setEnabled(true);
		Activity activity = manual(0);
		assertTrue(shown(activity) instanceof BatteryManualFragment);
		View button = activity.findViewById(R.id.bluetoothButton);

		button.performClick();
		assertFalse(bluetooth.isEnabled());

		// The second click finds the adapter already off and only shows a toast.
		button.performClick();
		assertEquals("Bluetooth is already off", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upFindsMainActivityAsParent() {
		Device.defaults();
		Activity activity = manual(0);

		// NavUtils throws when the manifest names no parent.
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
	}

	@Test
	public void automaticActionsAreHidden() {
		// Values "1" and "3" are stored as automatic low-level actions; the assertions show these
		// hide the Bluetooth and Wi-Fi buttons, while the media player and mobile data buttons
		// stay visible.
		Device.defaults().edit().putStringSet("PREF_AUTO_LEVEL_REDUCTION",
				new java.util.HashSet<>(java.util.Arrays.asList("1", "3"))).commit();
		Activity activity = manual(2);

		assertTrue(shown(activity) instanceof BatteryManualLevelFragment);
		assertEquals(View.GONE, activity.findViewById(R.id.bluetoothButton).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.wifiButton).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mediaPlayerButton).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mobileDataButton).getVisibility());
	}

	@Test
	public void levelScreenOpensBeforeAnyActionIsSaved() {
		// With no defaults stored, no automatic set is read and the Bluetooth button stays
		// visible.
		Activity activity = manual(2);

		assertTrue(shown(activity) instanceof BatteryManualLevelFragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bluetoothButton).getVisibility());
	}
}
