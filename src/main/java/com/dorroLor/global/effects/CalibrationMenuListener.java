/*
 * Lets the user try an audio stream picked from a popup menu and then keep or undo it. The chosen
 * stream is written to the shared BoomServiceX.DEFAULT_AUDIO_STREAM at once, a loader is started
 * and a Yes/No dialog is shown. The Yes listener saves the stream and updates the caption text.
 * The No listener puts back the stream that was active before.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.media.AudioManager;
import android.view.MenuItem;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorroLor.beatbox.media.flash.MainUiHelper;

class CalibrationMenuListener implements android.widget.PopupMenu.OnMenuItemClickListener {

    final Preferences preferences;
    final TextView calibrationText;

    CalibrationMenuListener(Preferences preferences, TextView calibrationText) {
        this.preferences = preferences;
        this.calibrationText = calibrationText;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        try {
            // Kept so the previous stream can be restored when the user rejects the test
            final int oldMode = BoomServiceX.DEFAULT_AUDIO_STREAM;
            // The stream is picked by which digit the item title contains, checked in order from 1
            // to 4. A title holding both "1" and "3" selects the first match, and a title with
            // none of these digits leaves the stream unchanged.
            if(item.getTitle().toString().contains("1")) BoomServiceX.DEFAULT_AUDIO_STREAM = AudioManager.STREAM_SYSTEM;
            else if(item.getTitle().toString().contains("2")) BoomServiceX.DEFAULT_AUDIO_STREAM = AudioManager.STREAM_VOICE_CALL;
            else if(item.getTitle().toString().contains("3")) BoomServiceX.DEFAULT_AUDIO_STREAM = AudioManager.STREAM_DTMF;
            else if(item.getTitle().toString().contains("4")) BoomServiceX.DEFAULT_AUDIO_STREAM = AudioManager.STREAM_SYSTEM;

            preferences.startLoader();

            final Dialog dialog = MainUiHelper.createInfoDialog("Testing " + item.getTitle().toString(), "Please take a few seconds to listen to the current audio playback.\n\nIf you are happy with the quality of sound select 'Yes' otherwise select 'No' and try another configuration.", preferences.context);

            // Button ids are looked up by name in the skin package, so the layout from
            // createInfoDialog must define btnOK and btnCancel. A missing id gives null, and the
            // setText below then throws into the catch.
            final Button btnOK = (Button) dialog.findViewById(AppConfig.skinContext.getResources().getIdentifier("btnOK", "id", AppConfig.skinPackageName));
            final Button btnCancel = (Button) dialog.findViewById(AppConfig.skinContext.getResources().getIdentifier("btnCancel", "id", AppConfig.skinPackageName));

            btnOK.setText("Yes");
            btnCancel.setText("No");

            btnOK.setOnClickListener(new SaveConfigClickListener(this, item, dialog));

            btnCancel.setOnClickListener(new CancelConfigClickListener(this, oldMode, dialog));

            // The dialog root is looked up only after show(), and the push-in animation is started
            // on it.
            dialog.show();
            final LinearLayout root = (LinearLayout) dialog.findViewById(AppConfig.skinContext.getResources().getIdentifier("dialogParent", "id", AppConfig.skinPackageName));
            root.startAnimation(AnimationUtils.loadAnimation(preferences.context, R.anim.push_in_diag));
        } catch (Exception e) {e.printStackTrace();}
        // Returns true whether or not setup succeeded, marking the menu click as handled.
        return true;
    }
}
