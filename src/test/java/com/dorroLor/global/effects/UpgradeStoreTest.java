/*
 * Drives UpgradeStore end to end under Robolectric: each test seeds the shared preferences and
 * static UI state, opens the store activity, then taps rows or feeds activity results and checks
 * points, toasts, tips and unlock flags. The helpers have to run in order: openStore joins the
 * list-loading thread, drains the main looper and lays out the list, and only after that can tap
 * find row views. toast and tip read what the store posted to the looper, and points reads the
 * balance the share rewards write to.
 */
package com.dorroLor.global.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import dorroLor.beatbox.media.flash.AppState;
import dorroLor.beatbox.media.flash.MainUiHelper;
import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpgradeStoreTest {

    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // One preferences object backs both AppConfig and the service statics, so a value a test
        // writes through prefs is the one the store reads.
        AppConfig.prefs = BoomServiceX.sharedMediaPrefs = prefs;
        // What the splash screen and the service give every screen
        Robolectric.buildService(BoomServiceX.class).create();
        BoomServiceX.globalMetrics = app.getResources().getDisplayMetrics();
        // Work posted through uiHandler waits on the paused main looper and runs only when idle()
        // drains it.
        MainUiHelper.uiHandler = new Handler(Looper.getMainLooper());
        // dialogQueue and progressDialog are statics that outlive a test, so without this a tip or
        // spinner left from an earlier test would be read by tip() or the spinner check.
        MainUiHelper.dialogQueue.clear();
        MainUiHelper.progressDialog = null;
    }

    /** Opens the store as the main menu does and waits for its list. */
    UpgradeStore openStore() throws InterruptedException {
        // setup() takes the activity to resumed; the join below then waits for any
        // AddonListLoaderThread still running.
        UpgradeStore store = Robolectric.buildActivity(UpgradeStore.class, new Intent("store")).setup().get();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof AddonListLoaderThread) thread.join();
        // Idling only after the join lets anything the loader posted to the main looper run before
        // the list is read.
        idle();
        // A ListView has child views only after layout, and a tall layout gives every fitting row
        // a child, so getChildAt(i) in tap matches position i.
        store.listView.layout(0, 0, 1080, 6000);
        return store;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int points() {
        return FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences);
    }

    static String toast() {
        // Idle first so a toast posted to the looper has appeared; with no toast at all
        // getLatestToast returns null and this line throws.
        idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToastMessage)).getText().toString();
    }

    /** Taps the row that starts with the text. */
    static void tap(UpgradeStore store, String row) {
        // Clicks every row whose text begins with the prefix, not only the first, and casts each
        // item to String.
        for (int i = 0; i < store.listView.getCount(); i++)
            if (((String) store.listView.getItemAtPosition(i)).startsWith(row))
                store.listView.performItemClick(store.listView.getChildAt(i), i, i);
    }

    /** The tip on screen: the first in the tip queue. */
    static String tip() {
        // Only the head of the tip queue is on screen, so index 0 is the visible tip; the
        // assertion fails if it is hidden.
        Dialog tip = MainUiHelper.dialogQueue.get(0);
        assertTrue(tip.isShowing());
        return ((TextView) tip.findViewById(R.id.txtDialogMessage)).getText().toString();
    }

    @Test
    public void openingTheStoreShowsTheListAndThePointsAndBackLeaves() throws Exception {
        FFmpegPlayer.putPoint(BoomServiceX.mObsPreferences, 2500);
        UpgradeStore store = openStore();

        assertEquals("Available Addons", store.listView.getItemAtPosition(0));
        // No app store on this machine: the unlocker cannot be bought and the Get App rows stay out
        assertEquals("Equalizer Ultra Pro Unlocker (Not Yet Available)", store.listView.getItemAtPosition(1));
        assertEquals("Like our Partners (600 pts)", store.listView.getItemAtPosition(store.listView.getCount() - 1));
        // The meter holds raw points as progress and shows 2500 / 10000 × 5 = 1.25 stars as its
        // rating.
        assertEquals(2500, store.pointsMeter.getProgress());
        // 10000 points are five stars
        assertEquals(1.25f, store.pointsMeter.getRating(), 0.01f);
        // progressDialog must be non-null here, so the store created its spinner, and it is
        // already closed.
        assertFalse(MainUiHelper.progressDialog.isShowing());
        // The list came in time: the 50 s loading ceiling passes without a timeout message
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertNull(ShadowToast.getLatestToast());
        // Tips are not hidden in this test, so the welcome tip heads the queue.
        assertTrue(tip().startsWith("Welcome to the Upgrade Store"));

        store.onBackPressed();
        assertTrue(store.isFinishing());
    }

    @Test
    public void aReturnedShareResultEarnsItsPointsOnce() throws Exception {
        UpgradeStore store = openStore();
        // The Instagram share task returns its chooser with request code 18
        shadowOf(store).callOnActivityResult(18, Activity.RESULT_OK, null);
        // One result with code 18 adds 800 points, and the toast, the stored balance and the meter
        // all agree.
        assertEquals("You have gained 800 points", toast());
        assertEquals(800, points());
        assertEquals(800, store.pointsMeter.getProgress());

        // Tapping the same action afterwards is refused and the balance stays 800: the reward is
        // paid once.
        tap(store, "Share Video to Instagram");
        assertEquals("You have already completed this action. No points earned!", toast());
        assertEquals(800, points());
    }

    @Test
    public void likingTheFacebookPageEarnsNothingWithoutAnAccount() throws Exception {
        UpgradeStore store = openStore();
        tap(store, "Like us on Facebook");
        ShadowActivity.IntentForResult page = shadowOf(store).getNextStartedActivityForResult();
        // The page is opened for a result with request code 2222.
        assertEquals(2222, page.requestCode);
        // Polls up to 500 × 10 ms = 5 s until the like thread is parked in a timed wait, so the
        // result below wakes a thread that is already waiting instead of arriving before it waits.
        for (int i = 0; i < 500 && !(AppState.loaderThread instanceof FacebookPageLikeThread
                && AppState.loaderThread.getState() == Thread.State.TIMED_WAITING); i++)
            Thread.sleep(10);

        // Coming back from the page wakes the waiting thread, which asks Facebook
        shadowOf(store).receiveResult(page.intent, Activity.RESULT_OK, null);
        // Gives the thread up to 10 s to finish its request and end.
        AppState.loaderThread.join(10000);
        assertFalse(AppState.loaderThread.isAlive());
        // Drains anything the thread posted back before the balance is read.
        idle();
        assertEquals(0, points());
        assertFalse(BoomServiceX.mObsPreferences.getBoolean("Action_FaceBookPageLike", false));
    }

    @Test
    public void crossingATierShowsItsTipAndUnlocksIt() throws Exception {
        // Hiding both tip kinds keeps the welcome and points tips out of the queue, so the tier
        // tip is what tip() finds at index 0.
        prefs.edit().putBoolean("hide_in_app_tips", true).putBoolean("hide_points_scheme_tips", true)
                .putInt("pts_WhatsAppShareLimit", 50).commit();
        FFmpegPlayer.putPoint(BoomServiceX.mObsPreferences, 3500);
        UpgradeStore store = openStore();
        assertFalse(FFmpegPlayer.getAppVersionBool(BoomServiceX.mObsPreferences, 3));

        // The WhatsApp limit is used up: nothing is earned, and the meter is now watched
        tap(store, "Invite WhatsApp friends");
        assertEquals("You have already completed this action. No points earned!", toast());

        // The share result adds 800: 3500 + 800 = 4300, which crosses the tier that sets flag 3
        // but leaves flag 2 false.
        shadowOf(store).callOnActivityResult(18, Activity.RESULT_OK, null);
        assertEquals(4300, points());
        assertEquals("Congrats! You have just fully unlocked the Ultra Mode 10 Band Graphic Equalizer, enjoy!", tip());
        assertTrue(FFmpegPlayer.getAppVersionBool(BoomServiceX.mObsPreferences, 3));
        assertFalse(FFmpegPlayer.getAppVersionBool(BoomServiceX.mObsPreferences, 2));
    }
}
