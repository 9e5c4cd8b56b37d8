/*
 * Preference click handler on the About screen. It dismisses the dialog currently held by
 * dialogHolder, then opens an info dialog titled Xiph License that shows the raw xiph resource
 * text. Returning false reports the click as not handled.
 */
package com.dorroLor.global.effects;

import android.preference.Preference;

class XiphLicenseClickListener implements
        Preference.OnPreferenceClickListener {

    final About aboutScreen;

    XiphLicenseClickListener(final About aboutScreen){
        this.aboutScreen = aboutScreen;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        aboutScreen.dialogHolder.getDialog().dismiss();
        About.showInfoDialog(
                aboutScreen
                        .readRawResource(R.raw.xiph),
                "Xiph License",
                "", About.dialogContext);
        return false;
    }
}
