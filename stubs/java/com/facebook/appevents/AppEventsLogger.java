// Stand-in for the Facebook SDK's AppEventsLogger: with no network no app event is sent anywhere.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context, String applicationId) {
    }

    public void logEvent(String eventName) {
    }
}
