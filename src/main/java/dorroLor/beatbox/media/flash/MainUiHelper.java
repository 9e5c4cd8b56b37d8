package dorroLor.beatbox.media.flash;

import com.dorroLor.global.effects.BoomServiceX;

/**
 * The app's UI helpers: messages, dialogs, themes, ads and the Facebook flows.
 */
public class MainUiHelper {

	public static String appTitle = "Equalizer Ultra\u2122";

	/** Debug trail of the named step. */
	public static void logMethodTrail(String method) {
		BoomServiceX.BoomLogger.logDebug(appTitle, "Trail: " + method, false, true);
	}
}
