/*
 * Restores the default equalizer settings when the Reset menu action runs it on a background
 * thread. It writes the defaults to GraphicEQ_Options.prefs, pushes the same values to
 * BoomServiceX, asks the equalizer screen to reapply saved values, then resets the stereo effect
 * settings. The defaults, preamp 10 and every band 60, match the fallbacks PresetItemClickListener
 * uses when a preset lacks a key.
 */
package com.dorroLor.global.effects;

class ResetEqualizerTask implements Runnable {

    final MenuActionClickListener listener;

    ResetEqualizerTask(final MenuActionClickListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // commit writes synchronously, so applySavedValues below reads the new values. Each
            // key uses its own editor and commit.
            GraphicEQ_Options.prefs.edit().putString("preamp_value", "10")
                    .commit();
            GraphicEQ_Options.prefs.edit().putString("eq_bar1_value", "60")
                    .commit();
            GraphicEQ_Options.prefs.edit().putString("eq_bar2_value", "60")
                    .commit();
            GraphicEQ_Options.prefs.edit().putString("eq_bar3_value", "60")
                    .commit();
            GraphicEQ_Options.prefs.edit().putString("eq_bar4_value", "60")
                    .commit();
            GraphicEQ_Options.prefs.edit().putString("eq_bar5_value", "60")
                    .commit();
            GraphicEQ_Options.prefs.edit().putString("eq_bar6_value", "60")
                    .commit();
            GraphicEQ_Options.prefs.edit().putString("eq_bar7_value", "60")
                    .commit();
            GraphicEQ_Options.prefs.edit().putString("eq_bar8_value", "60")
                    .commit();
            GraphicEQ_Options.prefs.edit().putString("eq_bar9_value", "60")
                    .commit();
            GraphicEQ_Options.prefs.edit().putString("eq_bar10_value", "60")
                    .commit();
            BoomServiceX.setEQParams(10, 60, 60, 60, 60, 60,
                    60, 60, 60, 60, 60);
            listener.applier.loaderThread.equalizer.applySavedValues();
        } catch (Exception e) {
            // Failures in the first block are printed only when logging is enabled. The stereo
            // reset below runs either way.
            if (BoomServiceX.isLoggingEnabled) {
                e.printStackTrace();
            }
        }
        try {
            BoomServiceX.toggleEffects(0, 4.0);
            // effects_type counts as 1 when unset. Type 1 clears width and virtualization, and any
            // other value clears only the angle.
            if (GraphicEQ_Options.prefs.getInt("effects_type", 1) == 1) {
                GraphicEQ_Options.prefs.edit()
                        .putString("stereo_width", "0.0").apply();
                GraphicEQ_Options.prefs.edit()
                        .putString("stereo_virt", "0.0").apply();
            } else {
                GraphicEQ_Options.prefs.edit()
                        .putString("stereo_angle", "0.0").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
