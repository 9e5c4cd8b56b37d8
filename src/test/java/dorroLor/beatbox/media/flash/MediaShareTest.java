/*
 * Checks MediaShare's help-page unpacking, its background share task and its plain share intent
 * under Robolectric. The share tests set the same statics the app reads (preferences, UI handler,
 * Facebook session), start a task, wait on MediaShare.shareTask and then drain the main looper so
 * what the task posted reaches the UI. One test serves a file from a local HTTP server to show an
 * audio item is downloaded from its artwork URL; the others run with no network at all.
 */
package dorroLor.beatbox.media.flash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroLor.global.effects.AppConfig;
import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.R;
import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

@RunWith(RobolectricTestRunner.class)
public class MediaShareTest {

    @Test
    public void helpZipIsExtractedOnceAndAgainOnlyWhenIncomplete() throws Exception {
        MediaShare.HelpContentExtractor.extractHelpZips(RuntimeEnvironment.getApplication(), "");
        // Extraction fills the directory named by HelpScreen.HelpPaths.zipDir, which must be the
        // same path getZipDir() returns.
        File dir = new File(HelpScreen.HelpPaths.zipDir);
        assertEquals(MediaShare.getZipDir().getAbsolutePath(), dir.getAbsolutePath());
        // 41 files is the count taken as a complete extraction.
        assertTrue(dir.list().length >= 41);
        File page = new File(dir, "equalizer.html");
        assertTrue(new String(Files.readAllBytes(page.toPath())).contains("<h1>Equalizer</h1>"));

        // complete: a second start leaves the pages as they stand
        Files.write(page.toPath(), "edited".getBytes());
        MediaShare.HelpContentExtractor.extractHelpZips(RuntimeEnvironment.getApplication(), "");
        // The edited text survives, so a complete directory is not unpacked again.
        assertEquals("edited", new String(Files.readAllBytes(page.toPath())));

        // incomplete (fewer than 41 files): extracted again
        new File(dir, "about.html").delete();
        new File(dir, "settings.html").delete();
        // Two deletions drop the count below 41, so extraction runs again and also overwrites the
        // edited page with its packed text.
        MediaShare.HelpContentExtractor.extractHelpZips(RuntimeEnvironment.getApplication(), "");
        assertTrue(new File(dir, "about.html").exists());
        assertTrue(new String(Files.readAllBytes(page.toPath())).contains("<h1>Equalizer</h1>"));
    }

    @Test
    public void videoShareShowsAndDismissesItsDialogAndTheFacebookErrorEarnsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // One preferences object for AppConfig and the service, a main-looper UI handler and no
        // leftover progress dialog: the statics the share task reads.
        AppConfig.prefs = prefs;
        BoomServiceX.sharedMediaPrefs = prefs;
        BoomServiceX.mObsPreferences = BoomServiceX.constructPreferences(prefs, activity);
        MainUiHelper.uiHandler = new Handler(Looper.getMainLooper());
        MainUiHelper.progressDialog = null;
        // a signed-in user, so the feed post goes to the stand-in at once
        MainUiHelper.profileName = "user";
        MainUiHelper.accessToken = new AccessToken("token");
        // Balance before the share, to show the failed post earns nothing.
        int points = FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences);

        // the upgrade store's Facebook video share item
        AppState.TrackInfo item = new AppState.TrackInfo();
        item.setShortName("mra-QaAMI6g");
        item.setDisplayName("http://i1.ytimg.com/vi/mra-QaAMI6g/hqdefault.jpg");
        item.setSelected(true);
        // Snapshot of live threads so the feed post's new thread can be told apart from those
        // already running.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        MediaShare.startShareTask(activity, "PromoShareFace", item, null);
        // get() blocks until the background task has finished; idle then runs what it posted to
        // the UI.
        MediaShare.shareTask.get();
        shadowOf(Looper.getMainLooper()).idle();
        // the feed post's thread
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && t.getName().startsWith("Thread-"))
                t.join(5000);
        // Drains again for anything those threads posted.
        shadowOf(Looper.getMainLooper()).idle();

        // The task's progress dialog is the last dialog created and was dismissed even though the
        // share failed.
        assertSame(MainUiHelper.progressDialog, ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(MainUiHelper.progressDialog).hasBeenDismissed());
        // no network: nothing to download, and the feed post fails
        assertEquals("Media Processing was unsuccessful", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToastMessage)).getText().toString());
        // Neither the balance nor the pts_FacebookVideoLimit counter moves on failure.
        assertEquals(points, FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences));
        assertEquals(0, prefs.getInt("pts_FacebookVideoLimit", 0));
    }

    @Test
    public void audioItemWithAnEmptyMediaTypeDownloadsItsAudioUrl() throws Exception {
        byte[] audio = "audio bytes".getBytes();
        // Port 0 binds a free port; the handler answers with the fixed bytes and their length as
        // the content length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.m4a", x -> { x.sendResponseHeaders(200, audio.length); x.getResponseBody().write(audio); x.close(); });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            BoomServiceX.sharedMediaPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
            MainUiHelper.uiHandler = new Handler(Looper.getMainLooper());
            // an audio track whose media type was read at run time as empty
            AppState.TrackInfo item = new AppState.TrackInfo();
            item.setMediaType(new String(new char[0]));
            // The item's artwork URL points at /a.m4a, the only path the server answers.
            item.setArtworkUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/a.m4a");
            MediaShare.startShareTask(activity, "WhatsApp", item, null);
            MediaShare.shareTask.get();
            shadowOf(Looper.getMainLooper()).idle();
            // The written file must equal the served bytes exactly, so the artwork URL was
            // downloaded as the audio.
            assertArrayEquals(audio, Files.readAllBytes(new File(MediaShare.shareTask.outputPath).toPath()));
        } finally {
            // In finally so the port is released even when an assertion fails; 0 means no wait for
            // open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void trackRatedZeroSharesNoTrackLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BoomServiceX.sharedMediaPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        AppState.TrackInfo item = new AppState.TrackInfo();
        // With a rating of 0 and only artist and title set, the share text carries no link line.
        item.rating = new String(new char[] {'0'});
        item.setArtist("Artist");
        item.setTitle("Title");
        MediaShare.shareMedia(activity, "WhatsApp", item, new ImageView(activity), "/cache/mpShare.mp4");
        // The started activity is a chooser; the real share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("New Music Preview:\n\nArtist - Title", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void getTypefaceReturnsTheAssetFonts() {
        // Index 0 yields the Orbitron font and 1 the Xolonium font, both loaded from assets by
        // path.
        Typeface title = MediaShare.getTypeface(RuntimeEnvironment.getApplication(), 0);
        Typeface body = MediaShare.getTypeface(RuntimeEnvironment.getApplication(), 1);
        assertEquals("fonts/Orbitron Medium.ttf", shadowOf(title).getFontDescription().getFamilyName());
        assertEquals("fonts/Xolonium-Regular.otf", shadowOf(body).getFontDescription().getFamilyName());
    }
}
