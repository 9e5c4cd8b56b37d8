/*
 * A background thread started after a theme's colors are saved. It clears the display-gradient
 * preference, then picks a refresh by theme name: menu themes rebuild the options menu, speaker
 * themes do nothing, button themes drop the cached SVGs and recycle bitmaps, and all others reload
 * the background. Its finally block logs and queues ThemeAdvertCounterTask.
 */
package dorroLor.beatbox.media.flash;

import com.dorroLor.global.effects.AppConfig;
import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.GraphicEQ_Options;

class ThemeRefreshThread extends Thread {
    final ThemeApplyClickListener clickSource;

    ThemeRefreshThread(ThemeApplyClickListener source) {
        this.clickSource = source;
    }

    @Override
    public void run() {
        try {
            try {
                // Resets the gradient entry to an empty string; a failure here is printed and the
                // name checks still run.
                BoomServiceX.sharedMediaPrefs.edit().putString("theme_info_display_gradient", "").apply();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return;
                }
            }
            try {
                // The checks are ordered, so a name containing both menu and button takes the menu
                // branch; only the name is lowercased, which makes matching case-insensitive.
                if (this.clickSource.themeName.toLowerCase().contains("menu")) {
                    ((GraphicEQ_Options) AppConfig.currentContext).invalidateOptionsMenu();
                } else if (!this.clickSource.themeName.toLowerCase().contains("speaker")) {
                    if (this.clickSource.themeName.toLowerCase().contains("button")) {
                        ThemeImageRenderer.iconsSvg = null;
                        ThemeImageRenderer.logoSvg = null;
                        ((GraphicEQ_Options) AppConfig.currentContext).recycleBitmaps();
                    } else {
                        ((GraphicEQ_Options) AppConfig.currentContext).startBackgroundLoad();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } finally {
            BoomServiceX.BoomLogger.logVerbose("Themes", "Refresh Action: " + this.clickSource.themeName, false, true);
            BoomServiceX.mHandler.postAtFrontOfQueue(new ThemeAdvertCounterTask(this));
        }
    }
}
