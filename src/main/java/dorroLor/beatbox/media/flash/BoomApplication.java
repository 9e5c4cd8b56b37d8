/*
 * Sets up process-wide state when the application starts. It configures a default Calligraphy font
 * and records the per-app heap limit in BoomServiceX.applicationHeapSize. It loads the default
 * shared preferences into AppConfig.prefs, which is also exposed as BoomServiceX.sharedMediaPrefs,
 * and picks the skin context from the "AppSkin" preference. Only after that preference work does
 * it start an AppStartupThread, so the thread sees those fields already set. getTracker hands out
 * one cached Google Analytics Tracker per TrackerType.
 */
package dorroLor.beatbox.media.flash;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dorroLor.global.effects.AppConfig;
import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.R;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import java.util.HashMap;

public class BoomApplication extends Application {

    /**
     * Asset-relative font path; onCreate passes the same literal to Calligraphy rather than
     * reading this field.
     */
    public static String fontPath = "fonts/Xolonium-Regular.otf";
    /**
     * Filled lazily with one Tracker per key, and touched only inside the synchronized getTracker.
     */
    HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType,Tracker>();
    public AppEventsLogger appEventsLogger;

    public static int memoryClass = 0,launchCount=0;

    @Override
    public void onCreate() {
        super.onCreate();

        BoomServiceX.BoomLogger.logError("Equalizer Ultra\u2122 (App Class) Receiver", "Application Loaded", false, true);
        // Registers the default font, plus the attribute Calligraphy looks up for per-view font
        // overrides.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Xolonium-Regular.otf").setFontAttrId(R.attr.fontPath).build());

        try {
            // getMemoryClass gives the per-app heap limit in megabytes.
            BoomServiceX.applicationHeapSize = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass();
            Log.v("SplashScreen", "Heap Memory Details: " + BoomServiceX.applicationHeapSize +"MB");
        } catch (Exception e1) {
            try {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        }


        try {
            try {
                    // Both static fields end up holding the same SharedPreferences instance, so
                    // writes through either are visible through the other.
                    AppConfig.prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    BoomServiceX.sharedMediaPrefs = AppConfig.prefs;
                    // "Default", matched ignoring case, selects the app's own resources; any other
                    // value is taken as the package name of a skin app.
                    if(AppConfig.prefs.getString("AppSkin", "Default").equalsIgnoreCase("Default")) {
                        AppConfig.skinContext=this.getApplicationContext();
                        AppConfig.skinPackageName=getPackageName();
                    } else // Attempt Alternate Skin Loading..
                    {
                        try {
                            // CONTEXT_IGNORE_SECURITY relaxes the security checks on loading the
                            // other package's context. If that package cannot be found, creation
                            // throws and the catch below falls back to this app's context and
                            // name.
                            AppConfig.skinContext = this.createPackageContext(AppConfig.prefs.getString("AppSkin", "Default"), Context.CONTEXT_IGNORE_SECURITY);
                            AppConfig.skinPackageName=AppConfig.prefs.getString("AppSkin", "Default");
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppConfig.skinContext = this.getApplicationContext();
                            AppConfig.skinPackageName=getPackageName();
                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Placed in finally so the startup thread is launched even when reading
                // preferences or resolving the skin throws.
                Thread appStartThread = new AppStartupThread(this);
                appStartThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so two threads asking for the same type cannot both build and store a Tracker.
     * Example: the first APP_TRACKER call builds one from R.xml.app_tracker and caches it, and
     * later calls return that cached instance.
     */
    public synchronized Tracker getTracker(TrackerType trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            Tracker t;
            if(trackerId==TrackerType.APP_TRACKER) {
                t = analytics.newTracker(R.xml.app_tracker);
            }
            else if(trackerId==TrackerType.GLOBAL_TRACKER)
            {
                // GLOBAL_TRACKER is built from a property-id string instead of an XML resource.
                t = analytics.newTracker("UA-00000000-0");
            }
            // For Ecommerce Tracking Functionality
            else {
                // ECOMMERCE_TRACKER falls through to the global_tracker XML configuration, and so
                // does null, which HashMap accepts as a key.
                t = analytics.newTracker(R.xml.global_tracker);
            }
            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }


    public enum TrackerType{
        APP_TRACKER, GLOBAL_TRACKER,ECOMMERCE_TRACKER
    }
}
