/*
 * Builds a dialog titled with the app name whose body hosts a preference list, added as a child
 * fragment. The nested fragment loads its items from XML and hands each click listener the hosting
 * About activity and, for the change log and close items, this dialog. The dialog must therefore
 * be shown from About and the list must stay a child of it.
 */
package com.dorroLor.global.effects;

import android.app.DialogFragment;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * About's dialog: the change log, Xiph licence and close items.
 */
public class ChangelogDialog extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle(R.string.app_name);
		View view = inflater.inflate(R.layout.about_dialog, container, false);
		// Only on first creation: after a restore the child fragment manager brings back its own
		// list, and replacing it here would discard that restored instance.
		if (savedInstanceState == null) {
			getChildFragmentManager().beginTransaction().replace(R.id.aboutPreferences, new AboutPreferences()).commit();
		}
		return view;
	}

	public static class AboutPreferences extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.about_preferences);
			// Both casts throw ClassCastException if the host is not About or the parent is not
			// ChangelogDialog, and nothing here catches it.
			About about = (About) getActivity();
			ChangelogDialog dialog = (ChangelogDialog) getParentFragment();
			findPreference("about_changelog").setOnPreferenceClickListener(new ChangelogClickListener(about, dialog));
			findPreference("about_xiph_license").setOnPreferenceClickListener(new XiphLicenseClickListener(about));
			findPreference("about_close").setOnPreferenceClickListener(new DialogDismissListener(about, dialog));
		}
	}
}
