/*
 * Runs on its own thread to log the shared impression count through the debug logger, then resets
 * that count to zero.
 */
package dorroLor.beatbox.media.flash;

import com.dorroLor.global.effects.BoomServiceX;

final class ImpressionReporter extends Thread {
    ImpressionReporter() {
    }

    @Override
    public void run() {
        try {
            BoomServiceX.BoomLogger.logDebug("Affiliate", "Impression Count: " + MainUiHelper.impressionCount, true, true);
            MainUiHelper.impressionCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
