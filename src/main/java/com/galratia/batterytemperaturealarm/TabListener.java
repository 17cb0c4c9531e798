/*
 * Each instance holds one fragment. When its tab is selected, it swaps that fragment into the main
 * container inside the transaction the action bar passes in, and it removes the fragment when the
 * tab is deselected.
 */
package com.galratia.batterytemperaturealarm;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Shows its fragment in the main container while its action-bar tab is selected.
 */
public class TabListener implements ActionBar.TabListener {

	private final Fragment fragment;

	public TabListener(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.replace(R.id.mainFragmentContainer, fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.remove(fragment);
	}

	/**
	 * Reselecting does nothing, so the fragment already shown stays as it is.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
