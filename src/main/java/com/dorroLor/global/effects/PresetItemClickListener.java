/*
 * Applies a saved equalizer preset when its menu item is tapped. The preset's values live in a
 * private SharedPreferences file named by the item title. They are loaded into the preamp and ten
 * band bars, copied into GraphicEQ_Options.prefs as the current values, and sent to BoomServiceX
 * only when toggle_graphic_eq is on. The selection is recorded in the shared media preferences and
 * shown as a single checked item through selectedPresetItem, and the finally block invalidates the
 * options menu so the check state is redrawn.
 */
package com.dorroLor.global.effects;

import android.content.SharedPreferences;
import android.view.MenuItem;

class PresetItemClickListener
        implements MenuItem.OnMenuItemClickListener {

    final GraphicEQ_Options equalizer;

    final MenuItem menuItem;

    PresetItemClickListener(final GraphicEQ_Options equalizer,
            final MenuItem menuItem) {
        this.equalizer = equalizer;
        this.menuItem = menuItem;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            // getSharedPreferences creates an empty file for an unknown title, so a missing preset
            // falls back to the default values below.
            SharedPreferences presetPreferences = equalizer.getSharedPreferences(menuItem.getTitle().toString(),
                    GraphicEQ_Options.MODE_PRIVATE);
            // Presets without the is_custom_preset key get 30 added to every band, while custom
            // ones are used as stored. Example: a stored 20 becomes progress 50 for a built-in
            // preset but stays 20 for a custom one.
            int padding = 30;
            try {
                if (presetPreferences.contains("is_custom_preset")) {
                    padding = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed key lookup is treated like a custom preset, with no offset.
                padding = 0;
            }
            try {
                // The id and the title are saved with apply, so both are written asynchronously.
                equalizer.currentPresetId = menuItem.getItemId();
                BoomServiceX.sharedMediaPrefs.edit()
                        .putInt("eq_current_preset_id", equalizer.currentPresetId)
                        .apply();
                BoomServiceX.sharedMediaPrefs
                        .edit()
                        .putString("eq_current_preset",
                                menuItem.getTitle().toString()).apply();
                // Only one preset stays checked. The new item is checked first, then the previous
                // selection, if it is a different item, is unchecked and made uncheckable.
                item.setCheckable(true);
                item.setChecked(true);
                if (equalizer.selectedPresetItem != null
                        && equalizer.selectedPresetItem != item) {
                    equalizer.selectedPresetItem.setChecked(false);
                    equalizer.selectedPresetItem.setCheckable(false);
                }
                equalizer.selectedPresetItem = item;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Values are stored as strings, so a non-numeric one throws NumberFormatException,
            // which skips the remaining bars and makes the method return false. The preamp takes
            // no offset and defaults to 10. Each band defaults to 60, so a built-in preset missing
            // a band gives 90.
            equalizer.preAmpBar.setProgress(Integer
                    .valueOf(presetPreferences.getString("preamp_value", "10")));

            equalizer.eqBar1.setProgress(padding
                    + Integer
                    .valueOf(presetPreferences.getString("eq_bar1_value",
                            "60")));
            equalizer.eqBar2.setProgress(padding
                    + Integer
                    .valueOf(presetPreferences.getString("eq_bar2_value",
                            "60")));
            equalizer.eqBar3.setProgress(padding
                    + Integer
                    .valueOf(presetPreferences.getString("eq_bar3_value",
                            "60")));
            equalizer.eqBar4.setProgress(padding
                    + Integer
                    .valueOf(presetPreferences.getString("eq_bar4_value",
                            "60")));
            equalizer.eqBar5.setProgress(padding
                    + Integer
                    .valueOf(presetPreferences.getString("eq_bar5_value",
                            "60")));
            equalizer.eqBar6.setProgress(padding
                    + Integer
                    .valueOf(presetPreferences.getString("eq_bar6_value",
                            "60")));
            equalizer.eqBar7.setProgress(padding
                    + Integer
                    .valueOf(presetPreferences.getString("eq_bar7_value",
                            "60")));
            equalizer.eqBar8.setProgress(padding
                    + Integer
                    .valueOf(presetPreferences.getString("eq_bar8_value",
                            "60")));
            equalizer.eqBar9.setProgress(padding
                    + Integer
                    .valueOf(presetPreferences.getString("eq_bar9_value",
                            "60")));
            equalizer.eqBar10.setProgress(padding
                    + Integer.valueOf(presetPreferences.getString("eq_bar10_value",
                    "60")));

            // Stored values are read back from the bars rather than the preset, so any clamping
            // that setProgress applies to the bar's range is what gets saved and sent.
            GraphicEQ_Options.prefs.edit()
                    .putString("preamp_value", "" + equalizer.preAmpBar.getProgress())
                    .commit();
            GraphicEQ_Options.prefs
                    .edit()
                    .putString("eq_bar1_value",
                            "" + equalizer.eqBar1.getProgress()).commit();
            GraphicEQ_Options.prefs
                    .edit()
                    .putString("eq_bar2_value",
                            "" + equalizer.eqBar2.getProgress()).commit();
            GraphicEQ_Options.prefs
                    .edit()
                    .putString("eq_bar3_value",
                            "" + equalizer.eqBar3.getProgress()).commit();
            GraphicEQ_Options.prefs
                    .edit()
                    .putString("eq_bar4_value",
                            "" + equalizer.eqBar4.getProgress()).commit();
            GraphicEQ_Options.prefs
                    .edit()
                    .putString("eq_bar5_value",
                            "" + equalizer.eqBar5.getProgress()).commit();
            GraphicEQ_Options.prefs
                    .edit()
                    .putString("eq_bar6_value",
                            "" + equalizer.eqBar6.getProgress()).commit();
            GraphicEQ_Options.prefs
                    .edit()
                    .putString("eq_bar7_value",
                            "" + equalizer.eqBar7.getProgress()).commit();
            GraphicEQ_Options.prefs
                    .edit()
                    .putString("eq_bar8_value",
                            "" + equalizer.eqBar8.getProgress()).commit();
            GraphicEQ_Options.prefs
                    .edit()
                    .putString("eq_bar9_value",
                            "" + equalizer.eqBar9.getProgress()).commit();
            GraphicEQ_Options.prefs.edit()
                    .putString("eq_bar10_value",
                            "" + equalizer.eqBar10.getProgress()).commit();

            // When toggle_graphic_eq is off, only the bars and preferences change and the service
            // keeps its previous parameters.
            if (GraphicEQ_Options.prefs.getBoolean("toggle_graphic_eq", false)) {
                BoomServiceX.setEQParams(equalizer.preAmpBar.getProgress(),
                        equalizer.eqBar1.getProgress(),
                        equalizer.eqBar2.getProgress(),
                        equalizer.eqBar3.getProgress(),
                        equalizer.eqBar4.getProgress(),
                        equalizer.eqBar5.getProgress(),
                        equalizer.eqBar6.getProgress(),
                        equalizer.eqBar7.getProgress(),
                        equalizer.eqBar8.getProgress(),
                        equalizer.eqBar9.getProgress(),
                        equalizer.eqBar10.getProgress());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning false reports the click as not consumed, and the finally block still
            // refreshes the menu.
            return false;
        } finally {
            try {
                ((GraphicEQ_Options)equalizer.activityContext)
                        .invalidateOptionsMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

}
