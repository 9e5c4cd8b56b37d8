/*
 * Click handler that deletes a named preset. It removes the name from the shared preset index,
 * looks up the preset's file under the app's shared_prefs directory and deletes it. On a
 * successful delete it tells the user, clears the current preset id and rebuilds the options menu
 * of the options activity. The confirmation dialog closes whether or not any step fails.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.View;

import java.io.File;

import dorroLor.beatbox.media.flash.MainUiHelper;

class DeletePresetConfirmListener implements View.OnClickListener {
    final GraphicEQ_Options options;
    final String presetName;
    final Dialog confirmationDialog;

    DeletePresetConfirmListener(GraphicEQ_Options options, String presetName, Dialog confirmationDialog) {
        this.options = options;
        this.presetName = presetName;
        this.confirmationDialog = confirmationDialog;
    }

    @Override
    public void onClick(View view) {
        try {
            // The index entry is removed first, whether or not a file is deleted below.
            GraphicEQ_Options.presetPrefs.edit().remove(this.presetName).commit();
            // Tries name.xml, then the bare name, then name.bak; the first that exists is deleted,
            // otherwise the .bak delete returns false.
            File presetFile = new File(this.options.activityContext.getApplicationInfo().dataDir + "/shared_prefs/" + this.presetName + ".xml");
            if(!presetFile.exists()) {
                presetFile = new File(this.options.activityContext.getApplicationInfo().dataDir + "/shared_prefs/" + this.presetName);
            }

            if(!presetFile.exists()) {
                presetFile = new File(this.options.activityContext.getApplicationInfo().dataDir + "/shared_prefs/" + this.presetName + ".bak");
            }

            // The message, the reset of the current preset id to -1 and the menu refresh happen
            // only if a file was deleted.
            if(presetFile.delete()) {
                MainUiHelper.postUiMessage(this.options.handler, "Preset (" + this.presetName + ") successfully deleted.", false);
                // apply writes asynchronously, while the index removal above used commit and
                // blocked until it was written.
                BoomServiceX.sharedMediaPrefs.edit().putInt("eq_current_preset_id", -1).apply();
                ((GraphicEQ_Options)this.options.activityContext).invalidateOptionsMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the confirmation closes even when the preference write, the file
            // lookup or the activity cast throws.
            this.confirmationDialog.dismiss();
        }

    }
}
