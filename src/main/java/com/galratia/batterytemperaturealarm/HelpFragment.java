/*
 * Inflates the help layout without attaching it to the container, and sets the host activity's
 * action-bar title to the help title each time the fragment starts.
 */
package com.galratia.batterytemperaturealarm;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the help text.
 */
public class HelpFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_help, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the title is set again whenever this fragment is shown, also
		// inside PrefsActivity, whose title it then replaces (see HelpTest).
		setActionBarTitle();
	}

	public void setActionBarTitle() {
		ActionBar actionbar = getActivity().getActionBar();
		actionbar.setTitle(getResources().getString(R.string.title_activity_help));
	}
}
