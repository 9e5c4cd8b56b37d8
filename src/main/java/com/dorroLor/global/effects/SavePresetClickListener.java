/*
 * Saves the current equalizer settings as a named custom preset when clicked. The name typed in
 * the dialog is registered in presetPrefs, then used as the name of its own SharedPreferences file
 * holding the preamp and ten band values as strings. The options menu is rebuilt whether or not
 * the save succeeded.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import dorroLor.beatbox.media.flash.MainUiHelper;

class SavePresetClickListener implements View.OnClickListener {
    final GraphicEQ_Options options;
    final EditText nameInput;
    final Dialog dialog;

    SavePresetClickListener(GraphicEQ_Options options, EditText nameInput, Dialog dialog) {
        this.options = options;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            try {
                String presetName = this.nameInput.getText().toString();
                // The name is both key and value, so saving under an existing name keeps one entry
                // and overwrites that preset's file.
                GraphicEQ_Options.presetPrefs.edit().putString(presetName, presetName).commit();
                SharedPreferences presetStore = this.options.getSharedPreferences(presetName, Context.MODE_PRIVATE);
                // Each key is committed separately; if a later step throws, the earlier keys stay
                // written and the dialog stays open.
                presetStore.edit().putBoolean("is_custom_preset", true).commit();
                presetStore.edit().putString("preamp_value", "" + this.options.preAmpBar.getProgress()).commit();
                // Progress is stored as text, e.g. eqBar1 at 15 gives eq_bar1_value = "15".
                presetStore.edit().putString("eq_bar1_value", "" + this.options.eqBar1.getProgress()).commit();
                presetStore.edit().putString("eq_bar2_value", "" + this.options.eqBar2.getProgress()).commit();
                presetStore.edit().putString("eq_bar3_value", "" + this.options.eqBar3.getProgress()).commit();
                presetStore.edit().putString("eq_bar4_value", "" + this.options.eqBar4.getProgress()).commit();
                presetStore.edit().putString("eq_bar5_value", "" + this.options.eqBar5.getProgress()).commit();
                presetStore.edit().putString("eq_bar6_value", "" + this.options.eqBar6.getProgress()).commit();
                presetStore.edit().putString("eq_bar7_value", "" + this.options.eqBar7.getProgress()).commit();
                presetStore.edit().putString("eq_bar8_value", "" + this.options.eqBar8.getProgress()).commit();
                presetStore.edit().putString("eq_bar9_value", "" + this.options.eqBar9.getProgress()).commit();
                presetStore.edit().putString("eq_bar10_value", "" + this.options.eqBar10.getProgress()).commit();
                MainUiHelper.postUiMessage(this.options.handler, "Preset successfully created.", false);
                // Reached only after every commit and the message succeed.
                this.dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // In finally so the options menu is rebuilt after both success and failure.
            try {
                ((GraphicEQ_Options)this.options.activityContext).invalidateOptionsMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
