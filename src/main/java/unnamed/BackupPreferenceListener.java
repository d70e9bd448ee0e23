/*
 * Reacts to clicks on backup-related preferences and to the result of an activity started for
 * backup. onPreferenceClick picks an action from the construction index: most indices open a
 * DbOperationDialog with an operation code, while index 3 shows a two-choice dialog whose choice
 * is shared through an AtomicInteger with its OK button's listener. onActivityResult saves the
 * returned URI in shared preferences before it opens the password dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.torletia.simplemoonphasecalendar.R;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackupPreferenceListener implements ActivityResultCallback, Preference.OnPreferenceClickListener {
	/**
	 * Only 1, 2 and 3 have their own branches; any other value opens the operation-3 dialog.
	 */
	public final byte index;

	public final DatabasePrefsFragment fragment;
	public BackupPreferenceListener(DatabasePrefsFragment fragment, byte index) {
		this.index = index;
		this.fragment = fragment;
	}

	@Override
	public final void onActivityResult(Object obj) {
		Intent data;
		ActivityResult activityResult = (ActivityResult) obj;
		// Nothing happens unless the result is RESULT_OK and carries an Intent.
		if (activityResult.getResultCode() == Activity.RESULT_OK && (data = activityResult.getData()) != null) {
			Uri uri = data.getData();
			DatabasePrefsFragment fragment = this.fragment;
			SharedPreferences.Editor editor = fragment.requireActivity().getSharedPreferences("pref", 0).edit();
			// Throws NullPointerException when the Intent has no URI, before anything is written
			// to the editor.
			Objects.requireNonNull(uri);
			editor.putString("backup_uri", uri.toString());
			editor.apply();
			DatabasePrefsFragment.DbOperationDialog.showPasswordDialog(fragment.requireActivity(), "3");
		}
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		switch (index) {
			case 1:
				DatabasePrefsFragment.DbOperationDialog dialog = new DatabasePrefsFragment.DbOperationDialog();
				Bundle bundle = new Bundle();
				// The operation code reaches the dialog in its argument Bundle; index 1 sends 0
				// and index 2 sends 2.
				bundle.putInt("operation", 0);
				dialog.setArguments(bundle);
				dialog.show(fragment.requireActivity().getSupportFragmentManager().beginTransaction(), "dialog");
				return false;
			case 2:
				DatabasePrefsFragment.DbOperationDialog dialog2 = new DatabasePrefsFragment.DbOperationDialog();
				Bundle bundle2 = new Bundle();
				bundle2.putInt("operation", 2);
				dialog2.setArguments(bundle2);
				dialog2.show(fragment.requireActivity().getSupportFragmentManager().beginTransaction(), "dialog");
				return false;
			case 3:
				LayoutInflater layoutInflater = (LayoutInflater) fragment.requireActivity().getSystemService("layout_inflater");
				View dialogView = layoutInflater != null ? layoutInflater.inflate(R.layout.customdialog_backupload, fragment.requireActivity().findViewById(R.id.layout_root_select)) : null;
				// The builder and the dialog live in static fields of DatabasePrefsFragment, so
				// they stay reachable after this method returns.
				DatabasePrefsFragment.confirmDialogBuilder = new AlertDialog.Builder(fragment.getActivity());
				DatabasePrefsFragment.confirmDialogBuilder.setTitle(fragment.getString(R.string.dialog_select_title));
				DatabasePrefsFragment.confirmDialogBuilder.setPositiveButton("OK", null);
				DatabasePrefsFragment.confirmDialogBuilder.setNegativeButton(fragment.getString(R.string.cancel), null);
				DatabasePrefsFragment.confirmDialogBuilder.setView(dialogView);
				DatabasePrefsFragment.confirmDialog = DatabasePrefsFragment.confirmDialogBuilder.show();
				// These lookups come after show(), since the dialog's views exist only once it is
				// shown.
				RadioButton radioButton1 = DatabasePrefsFragment.confirmDialog.findViewById(R.id.radioButton1);
				RadioButton radioButton2 = DatabasePrefsFragment.confirmDialog.findViewById(R.id.radioButton2);
				// 0 means the first radio button and 1 the second; it starts at 0 to match the
				// button checked below.
				AtomicInteger selectedChoice = new AtomicInteger();
				selectedChoice.set(0);
				((RadioGroup) DatabasePrefsFragment.confirmDialog.findViewById(R.id.radiogroup1)).check(R.id.radioButton1);
				radioButton1.setOnClickListener(new RadioChoiceListener(selectedChoice, (byte) 0));
				radioButton2.setOnClickListener(new RadioChoiceListener(selectedChoice, (byte) 1));
				// Attaching the listener to the Button itself replaces the dismiss-on-click that
				// setPositiveButton would give, so the dialog stays open unless the listener
				// closes it.
				DatabasePrefsFragment.confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new BackupConfirmListener(fragment, selectedChoice, (byte) 0));
				return false;
			default:
				DatabasePrefsFragment.DbOperationDialog dialog3 = new DatabasePrefsFragment.DbOperationDialog();
				Bundle bundle3 = new Bundle();
				bundle3.putInt("operation", 3);
				dialog3.setArguments(bundle3);
				dialog3.show(fragment.requireActivity().getSupportFragmentManager().beginTransaction(), "dialog");
				return false;
		}
	}
}
