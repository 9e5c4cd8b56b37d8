/*
 * Raises the advert_themes_counter preference by one, or, once it has reached 5, asks MainUiHelper
 * to show an interstitial with the click's context, resetting the counter to 0 only when that call
 * returns true.
 */
package dorroLor.beatbox.media.flash;

import com.dorroLor.global.effects.AppConfig;
import com.dorroLor.global.effects.BoomServiceX;

class ThemeAdvertCounterTask implements Runnable {
    final ThemeRefreshThread refreshThread;

    ThemeAdvertCounterTask(ThemeRefreshThread thread) {
        this.refreshThread = thread;
    }

    @Override
    public void run() {
        try {
            // Show an advert after every few theme changes, otherwise count up
            if (AppConfig.prefs.getInt("advert_themes_counter", 0) >= 5) {
                // On false the counter stays at 5 and each later run retries; starting from 0,
                // five runs raise it to 5 and the sixth run makes the first attempt.
                if (MainUiHelper.showFacebookInterstitial(false, false, false, false, false, true, this.refreshThread.clickSource.context)) {
                    AppConfig.prefs.edit().putInt("advert_themes_counter", 0).apply();
                    BoomServiceX.BoomLogger.logVerbose("Adverts", "Themes Adverts Ready.", false, true);
                }
            } else {
                AppConfig.prefs.edit().putInt("advert_themes_counter", AppConfig.prefs.getInt("advert_themes_counter", 0) + 1).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
