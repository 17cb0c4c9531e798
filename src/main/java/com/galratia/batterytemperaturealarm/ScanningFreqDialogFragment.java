/*
 * A single-choice dialog preselects the index passed to newInstance and records each tap in
 * checkedItem. On OK or Cancel it reports to the target fragment. Before the dialog is shown, the
 * target must be set to a fragment that implements NoticeDialogListener, because onCreateDialog
 * casts it to that type.
 */
package com.galratia.batterytemperaturealarm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks for a new scanning frequency. The index of the checked item goes back to the target
 * fragment; it indexes R.array.entry_scanning_values_list_preference.
 */
public class ScanningFreqDialogFragment extends DialogFragment {

	public interface NoticeDialogListener {
		void onDialogPositiveClick(DialogFragment dialog, int scanningFreqIndex);

		void onDialogNegativeClick(DialogFragment dialog);
	}

	private static final String CHECKED_ITEM_KEY = "CHECKED_ITEM_KEY";
	/**
	 * Starts from the argument and is overwritten by each tap; only the OK handler reads it, so
	 * taps followed by Cancel are dropped.
	 */
	private int checkedItem;

	public static ScanningFreqDialogFragment newInstance(int checkedItem) {
		ScanningFreqDialogFragment fragment = new ScanningFreqDialogFragment();
		Bundle args = new Bundle();
		args.putInt(CHECKED_ITEM_KEY, checkedItem);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read from the arguments on every dialog creation, so after recreation the selection
		// starts again from the index first passed in, not from the last tap.
		checkedItem = getArguments().getInt(CHECKED_ITEM_KEY);
		final NoticeDialogListener listener = (NoticeDialogListener) getTargetFragment();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.scanning_freq_heading)
				.setSingleChoiceItems(R.array.entries_scanning_list_preference, checkedItem,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								checkedItem = which;
							}
						})
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Sends the position, not a value; in AlarmTest, tapping item 0 and
						// pressing OK leads the app to store "5".
						listener.onDialogPositiveClick(ScanningFreqDialogFragment.this, checkedItem);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						listener.onDialogNegativeClick(ScanningFreqDialogFragment.this);
					}
				});
		return builder.create();
	}
}
