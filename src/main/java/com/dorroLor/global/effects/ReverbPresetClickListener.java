/*
 * Handles taps on reverb preset menu items. In the Lite edition, with fewer than 5000 points and
 * an item id above 4, it shows a dialog offering the Upgrade Store instead, wiring Yes to
 * UpgradeStoreClickListener and No to DismissDialogClickListener. Otherwise it attaches the
 * environmental reverb if none exists. When the reverb is present and enabled, it applies the
 * preset by item id, saves it as selected_reverb_preset, keeps one item checked and posts a
 * confirmation message. If the reverb is missing or disabled, a one-time troubleshooting tip is
 * shown.
 */
package com.dorroLor.global.effects;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import dorroLor.beatbox.media.flash.MainUiHelper;
import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

class ReverbPresetClickListener
        implements MenuItem.OnMenuItemClickListener {

    final GraphicEQ_Options equalizer;

    ReverbPresetClickListener(final GraphicEQ_Options equalizer) {
        this.equalizer = equalizer;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            final int totalPoints = FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences);
            // All three conditions must hold to block the item, so ids of 4 or less pass in every
            // edition and 5000 points unlocks the rest. Example: a Lite user with 4999 points
            // tapping id 5 gets the dialog, while id 4 goes through.
            if (totalPoints < 5000
                    && AppConfig.getEdition(equalizer.activityContext, BoomServiceX.sharedMediaPrefs)
                    .equalsIgnoreCase("Lite") && item.getItemId() > 4) {
                final Dialog dialog = MainUiHelper
                        .createInfoDialog(
                                "Insufficient Points Total",
                                "A total of 5000 user points is required to access additional Reverb Presets\n\n"
                                        + "Your current points total is "
                                        + totalPoints
                                        + ", would you like to visit the Upgrade Store to aquire more points?",
                                equalizer.activityContext);
                // Button and layout ids are looked up by name in the skin package, so the dialog
                // layout there must define btnOK, btnCancel and dialogParent.
                final Button okButton = (Button) dialog.findViewById(equalizer.activityContext
                        .getResources().getIdentifier("btnOK", "id",
                                AppConfig.skinPackageName));
                final Button cancelButton = (Button) dialog
                        .findViewById(equalizer.activityContext
                                .getResources().getIdentifier(
                                        "btnCancel", "id",
                                        AppConfig.skinPackageName));
                okButton.setText("Yes");
                cancelButton.setText("No");
                okButton.setOnClickListener(new UpgradeStoreClickListener(this, dialog));
                cancelButton.setOnClickListener(new DismissDialogClickListener(this, dialog));
                dialog.show();
                // The dialog is shown before its parent layout is looked up and animated.
                final LinearLayout dialogParent = (LinearLayout) dialog
                        .findViewById(equalizer.activityContext
                                .getResources().getIdentifier(
                                        "dialogParent", "id",
                                        AppConfig.skinPackageName));
                dialogParent.startAnimation(AnimationUtils
                        .loadAnimation(
                                BoomServiceX.globalContext,
                                R.anim.push_in_diag));
            } else {
                try {
                    // The reverb is attached to the current effect session only when none exists.
                    // A failed attach is only printed, and the check below decides what happens
                    // next.
                    if (BoomServiceX.environmentalReverb == null) {
                        try {
                            BoomServiceX.attachEnvironmentalReverb(
                                    (short) 270, true,
                                    BoomServiceX.mEffectsSessionID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both a missing reverb and one that exists but is not enabled fall through to the
                // troubleshooting tip.
                if (BoomServiceX.environmentalReverb != null && BoomServiceX.environmentalReverb.getEnabled()) {
                    // The item id is both the preset number passed to the service and the value
                    // saved in preferences.
                    BoomServiceX.changeReverbPreset(item.getItemId());
                    item.setCheckable(true);
                    item.setChecked(true);
                    GraphicEQ_Options.prefs
                            .edit()
                            .putInt("selected_reverb_preset",
                                    item.getItemId()).apply();
                    // The previous reverb item is unchecked only when it differs from the tapped
                    // one, so one item stays checked.
                    if (equalizer.selectedReverbItem != null
                            && equalizer.selectedReverbItem != item) {
                        equalizer.selectedReverbItem.setChecked(false);
                        equalizer.selectedReverbItem.setCheckable(false);
                    }
                    equalizer.selectedReverbItem = item;

                    try {
                        MainUiHelper
                                .postUiMessageDetailed(
                                        equalizer.handler,
                                        "Reverb: "
                                                + equalizer.selectedReverbItem.getTitle(),
                                        true, 500, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The tip is shown once, keyed by hide_reverb_tips in AppConfig.prefs.
                    MainUiHelper
                            .showTipOnce(
                                    "Reverb Preset has failed.\n\n"
                                            + "Please Try the following to kick start things:\n\n"
                                            + "1. Turn the Equalizer off and on again (may take a few attempts), then try re-selecting a Reverb Preset.\n\n"
                                            + "2. If option one fails then please check to make sure all other Equalizer Apps are closed and try again.",
                                    "hide_reverb_tips",
                                    equalizer.activityContext,
                                    AppConfig.prefs, false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns true, including when the item was blocked or the reverb failed.
        return true;
    }

}
