/*
 * Dispatches action-bar menu taps by matching the item title text, reaching the equalizer screen
 * through the MenuIconApplier and MenuIconLoaderThread that created this listener. Titles with
 * Look turn on theming mode, show a one-time tip and send an analytics event. New opens the new
 * preset dialog, Reset runs a ResetEqualizerTask on a new thread, and Settings starts the
 * Preferences activity and finishes the screen. Tests run in order and, apart from Presets, match
 * substrings, so a title holding two keywords takes the first branch that matches.
 */
package com.dorroLor.global.effects;

import android.content.Intent;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;

import dorroLor.beatbox.media.flash.BoomApplication;
import dorroLor.beatbox.media.flash.MainUiHelper;

class MenuActionClickListener implements
        MenuItem.OnMenuItemClickListener {

    final MenuIconApplier applier;

    MenuActionClickListener(final MenuIconApplier applier) {
        this.applier = applier;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            if (item.getTitle().toString().contains("Look")) {
                // The flag is set before the menu is invalidated, so the rebuilt menu sees
                // themeActive already true.
                applier.loaderThread.equalizer.themeActive = true;
                try {
                    ((GraphicEQ_Options)applier.loaderThread.equalizer.activityContext).invalidateOptionsMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The tip is shown once, keyed by hide_themeing_mode_tips in AppConfig.prefs.
                try {
                    MainUiHelper
                            .showTipOnce(
                                    "You have just activated Themeing Mode.\n\n"
                                            + "This mode allows you to customize the look and feel of User Interface elements to create your very own unique Equalizer Ultra\u2122.\n\n"
                                            + "You can access all themeing controls at the top of the screen in the action bar.",
                                    "hide_themeing_mode_tips",
                                    applier.loaderThread.equalizer.activityContext,
                                    AppConfig.prefs, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each Look step has its own try, so a failed menu refresh or tip does not stop
                // the analytics event.
                try {
                    ((BoomApplication)applier.loaderThread.equalizer.getApplication())
                            .getTracker(
                                    BoomApplication.TrackerType.APP_TRACKER)
                            .send(new HitBuilders.EventBuilder()
                                    .setCategory("App Actions")
                                    .setAction("Activated Themeing Mode")
                                    .build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (item.getTitle().toString().contains("New")) {
                applier.loaderThread.equalizer.showNewPresetDialog();
            } else if (item.getTitle().toString()
                    .contains("Stereo Effect Mode")
                    || item.getTitle().toString().contains("Delete")
                    || item.getTitle().toString().equalsIgnoreCase("Presets")) {
                // No action for these items
            } else if (item.getTitle().toString().contains("Reset")) {
                // The reset commits many preferences and calls the service, so it runs on a new
                // thread rather than the UI thread.
                new Thread(new ResetEqualizerTask(MenuActionClickListener.this)).start();
            } else if (item.getTitle().toString().contains("Settings")) {

                Intent settings = new Intent(
                        applier.loaderThread.equalizer.activityContext,
                        Preferences.class);
                // CLEAR_TOP brings an existing Preferences activity in the task to the front
                // instead of stacking another. The extra is passed as true for Preferences to
                // read.
                settings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                settings.putExtra("Allow_Back_Press_Return", true);
                // The activity is launched through the service instance only when globalContext is
                // set. The screen is finished in either case.
                if (BoomServiceX.globalContext != null) {
                    ((BoomServiceX) BoomServiceX.globalContext).startActivity(settings,
                            applier.loaderThread.equalizer.activityContext);
                }

                applier.loaderThread.equalizer.finish();

            } else /** Help option is ignored **/
                if (item.getTitle().toString().contains("Help")) {
                } // End of title.contains that series of else if statements
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true for every item, including ignored ones and ones whose handler threw.
        return true;
    }

}
