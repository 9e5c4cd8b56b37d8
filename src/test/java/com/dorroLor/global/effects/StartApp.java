/*
 * Drives the app as a scripted run rather than asserting anything. open builds each requested
 * activity and retires the previous one; follow keeps the main looper moving and hands started
 * services and activities to Robolectric until the app has been quiet for QUIET_MS; capture and
 * snap render the current screen and its dialogs to PNG and print their texts. The fields screen,
 * captured and shownDialogs carry state between these calls, so each screen is shot at most once
 * and each dialog at most once over the whole run. A screen is captured just before the next
 * activity replaces it, and again at the end.
 */
package com.dorroLor.global.effects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start (README "Start"), not a test: runs the app in Robolectric as a device would. It creates the
 * Application and the launcher activity, then every service and activity the app starts in turn, idling the
 * main looper while the app's threads work. Each screen (and each dialog on it) has its visible texts printed
 * and a PNG written under target/start/. On the main menu the user taps the equalizer button.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * QUIET_MS is how long the app must stay idle before follow returns; SCREEN_TIMEOUT_MS caps a
     * single follow call at 60 s.
     */
    static final long QUIET_MS = 1500, SCREEN_TIMEOUT_MS = 60000;
    final File outDir = new File("target/start");
    Application app;
    ActivityController<? extends Activity> screen;
    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    final Set<Dialog> shownDialogs = new HashSet<>();
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * shots numbers the PNG files in order; startIds gives each startCommand a new start id.
     */
    int shots, startIds;
    /**
     * Set by capture and reset by open, so a screen is written once however often capture is
     * called.
     */
    boolean captured;

    @Test
    public void start() throws Exception {
        outDir.mkdirs();
        app = RuntimeEnvironment.getApplication();
        say("Application " + app.getClass().getName() + " created");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        say("Launcher " + launch.getComponent().getClassName());
        open(launch);
        follow();
        // The equalizer button is tapped only if the current screen has it; otherwise the run goes
        // straight to the final capture and report.
        View eq = screen == null ? null : screen.get().findViewById(R.id.btnGraphicEq);
        if (eq != null) {
            // Captured before the tap, since the tap may replace the screen.
            capture();
            say("User taps \"" + ((TextView) eq).getText() + "\"");
            eq.performClick();
            follow();
        }
        capture();
        say("Service running: " + (BoomServiceX.globalContext != null) + ", engine loaded: " + BoomServiceX.isNativeLibraryLoaded
                + ", active theme: " + AppConfig.prefs.getString("theme_currently_active", null));
        say("Screenshots in " + outDir.getAbsolutePath());
    }

    /** Runs the device until the app is quiet: starts what it asks for, idles the main looper meanwhile. */
    void follow() throws Exception {
        long start = System.currentTimeMillis(), last = start, quietSince = start;
        while (System.currentTimeMillis() - start < SCREEN_TIMEOUT_MS) {
            long now = System.currentTimeMillis();
            // Advances the looper clock by the real time since the last turn, at least 1 ms, so
            // posted delays expire at about the pace they would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            boolean started = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                say("Service " + name + " started");
                // One controller per service class: a later start of the same service reuses it
                // and only delivers another startCommand.
                if (!services.containsKey(name))
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                services.get(name).withIntent(intent).startCommand(0, ++startIds);
                started = true;
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                // The outgoing screen is captured before open replaces it.
                capture();
                open(intent);
                started = true;
            }
            // Any start or busy app thread resets the quiet timer; with QUIET_MS at 1500, follow
            // returns once more than 1.5 s pass with neither.
            if (started || appBusy()) quietSince = now;
            else if (now - quietSince > QUIET_MS) return;
            Thread.sleep(50);
        }
        say("(still busy after " + SCREEN_TIMEOUT_MS / 1000 + " s, going on)");
    }

    /** An app thread that runs or sleeps (one waiting to be woken is idle). */
    boolean appBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getClass().getName();
            // Counts only live, non-daemon threads whose class is in the app's packages and which
            // are not WAITING; TIMED_WAITING, as in sleep, still counts as busy.
            if ((name.startsWith("com.dorroLor.") || name.startsWith("dorroLor.")) && thread.isAlive() && !thread.isDaemon()
                    && thread.getState() != Thread.State.WAITING) return true;
        }
        return false;
    }

    void open(Intent intent) {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> cls;
        try {
            // An activity named in an intent but absent from the classpath makes Class.forName
            // throw; it is reported and skipped, and the current screen stays.
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            say("Activity " + name + " started, but it is not built yet");
            return;
        }
        say("Activity " + name + " started" + (intent.getExtras() != null ? " with " + intent.getExtras() : ""));
        if (screen != null) {
            // The old screen is paused and stopped, and destroyed only if it is finishing, so an
            // activity left in the back stack is not torn down.
            screen.pause().stop();
            if (screen.get().isFinishing()) screen.destroy();
        }
        screen = Robolectric.buildActivity(cls, intent).setup();
        captured = false;
        screens.add(screen);
    }

    /** Prints the current screen's visible texts and writes its PNG, then the same for each dialog it shows. */
    void capture() throws Exception {
        if (screen == null || captured) return;
        captured = true;
        Activity activity = screen.get();
        // Idles first so pending layout and queued UI work show in the shot.
        shadowOf(Looper.getMainLooper()).idle();
        snap(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // shownDialogs.add returns false for a dialog already shot, so each dialog is written
            // once, named after the screen it was first seen on.
            if (dialog.isShowing() && shownDialogs.add(dialog))
                snap(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
        }
    }

    void snap(String name, View view) throws Exception {
        // A view that has no size is measured to the display width exactly and at most the display
        // height, for example 720 px wide at 360dp and xhdpi, then laid out at that size.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int w = app.getResources().getDisplayMetrics().widthPixels, h = app.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        List<String> texts = new ArrayList<>();
        texts(view, texts);
        // Files are numbered in capture order, for example 03-Preferences.png.
        File png = new File(outDir, String.format("%02d-%s.png", ++shots, name));
        // At least 1 by 1 pixel, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("== Screen " + name + " (" + png.getPath() + ")");
        for (String text : texts) say("   | " + text);
    }

    static void texts(View view, List<String> texts) {
        // Views that are not VISIBLE, together with all their children, contribute no text.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
    }

    static void say(String line) {
        System.out.println("[start] " + line);
    }
}
