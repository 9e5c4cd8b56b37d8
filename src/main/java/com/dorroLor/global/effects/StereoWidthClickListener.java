/*
 * Menu click handler for stereo mode 1. It shares selectedStereoItem on GraphicEQ_Options with the
 * mode 2 handler, so whichever handler ran last owns the check mark.
 */
package com.dorroLor.global.effects;

import android.view.MenuItem;

/**
 * Selects stereo effect mode 1. If that call throws, the menu check state is left unchanged.
 */
class StereoWidthClickListener implements
        MenuItem.OnMenuItemClickListener {

    final GraphicEQ_Options equalizer;

    StereoWidthClickListener(final GraphicEQ_Options equalizer) {
        this.equalizer = equalizer;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            // Called before any check change, so the item is marked only after the effect switch
            // returns.
            equalizer.selectStereoEffect(1);
            item.setCheckable(true);
            item.setChecked(true);
            // Only one stereo mode item stays checked; a re-click on the same item keeps it
            // checked.
            if (equalizer.selectedStereoItem != null
                    && equalizer.selectedStereoItem != item) {
                equalizer.selectedStereoItem.setChecked(false);
                equalizer.selectedStereoItem.setCheckable(false);
            }
            equalizer.selectedStereoItem = item;
        } catch (Exception e) {
            // A failure is printed, and the click still counts as handled because the method
            // returns true in every case.
            e.printStackTrace();
        }
        return true;
    }
}
