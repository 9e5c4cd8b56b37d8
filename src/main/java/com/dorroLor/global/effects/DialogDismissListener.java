/*
 * Closes the dialog owned by a ChangelogDialog fragment when a preference is clicked.
 */
package com.dorroLor.global.effects;

import android.preference.Preference;

class DialogDismissListener implements Preference.OnPreferenceClickListener {

    final About about;
    final ChangelogDialog dialogFragment;

    DialogDismissListener(About about, ChangelogDialog dialogFragment) {
        this.about = about;
        this.dialogFragment = dialogFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        dialogFragment.getDialog().dismiss();
        // Returning false reports the click as not handled, so the preference's default click
        // handling can still run.
        return false;
    }
}
