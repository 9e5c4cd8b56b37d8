/*
 * Thread run once to create the application's event logger and set up the keyguard manager away
 * from the calling thread.
 */
package dorroLor.beatbox.media.flash;

import com.dorroLor.global.effects.KeyguardHelper;
import com.facebook.appevents.AppEventsLogger;

/**
 * Start-up work that need not hold up the application: the event logger and the keyguard manager.
 */
class AppStartupThread extends Thread {

	final BoomApplication application;

	AppStartupThread(BoomApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		try {
			// The logger is stored on the application object. If this call throws,
			// initKeyguardManager is skipped, because both share one try.
			application.appEventsLogger = AppEventsLogger.newLogger(application);
			KeyguardHelper.initKeyguardManager(application);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
