/*
 * Closes the fragment's dialog on a preference click, then shows the bundled changelog text in a
 * new info dialog on About's shared dialog context.
 */
package com.dorroLor.global.effects;

import android.preference.Preference;

class ChangelogClickListener implements Preference.OnPreferenceClickListener {
    final About about;
    final ChangelogDialog dialogFragment;

    ChangelogClickListener(About about, ChangelogDialog dialogFragment) {
        this.about = about;
        this.dialogFragment = dialogFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.dialogFragment.getDialog().dismiss();
        String changelog = this.about.readRawResource(R.raw.changelog);
        About.showInfoDialog(changelog, "Version Change Log", "", About.dialogContext);
        // Returning false tells Android the click was not consumed, so the preference's default
        // click handling still runs.
        return false;
    }
}
