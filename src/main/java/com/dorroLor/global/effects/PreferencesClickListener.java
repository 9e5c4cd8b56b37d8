/*
 * On click, opens the graphic equalizer of the preferences screen by passing true to
 * openGraphicEq, and prints and drops any exception.
 */
package com.dorroLor.global.effects;

import android.view.View;

class PreferencesClickListener implements View.OnClickListener {

    final Preferences preferences;

    PreferencesClickListener(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onClick(View view) {
        try {
            preferences.openGraphicEq(true);
        } catch (Exception e) {e.printStackTrace();}
    }
}
