/*
 * Menu click handler that switches the stereo effect to mode 2 through GraphicEQ_Options and moves
 * the stereo menu's single check mark to the clicked item, recording that item in the shared
 * selectedStereoItem field.
 */
package com.dorroLor.global.effects;

import android.view.MenuItem;

/**
 * Selects stereo effect mode 2, with the same check handling as mode 1.
 */
class StereoAngleClickListener implements
        MenuItem.OnMenuItemClickListener {
    final GraphicEQ_Options equalizer;

    StereoAngleClickListener(
            final GraphicEQ_Options equalizer) {
        this.equalizer = equalizer;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            // A throw here skips the check changes, so the menu keeps showing the previous mode.
            equalizer.selectStereoEffect(2);
            item.setCheckable(true);
            item.setChecked(true);
            // The previous item is unchecked and made uncheckable, so only the current choice
            // shows a check box.
            if (equalizer.selectedStereoItem != null
                    && equalizer.selectedStereoItem != item) {
                equalizer.selectedStereoItem
                        .setChecked(false);
                equalizer.selectedStereoItem
                        .setCheckable(false);
            }
            // Stored even on a re-click, so the next stereo listener compares against this item.
            equalizer.selectedStereoItem = item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
