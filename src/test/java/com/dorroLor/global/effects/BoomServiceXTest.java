/*
 * Robolectric tests for BoomServiceX and its helpers, driven through their static fields. They
 * cover service start-up and teardown, equalizer, virtualizer and reverb values on the platform
 * effects, and the Ultra mode calls the engine logs. They also check the point tiers' allow flags
 * and the edition check by package signature. The state lives in statics that outlast a single
 * test, so setUp resets it before each one.
 */
package com.dorroLor.global.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

@RunWith(RobolectricTestRunner.class)
public class BoomServiceXTest {

    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The service reads its settings through this static, so pointing it at the test's default
        // preferences lets each test seed values before the code under test reads them.
        BoomServiceX.sharedMediaPrefs = prefs;
        BoomServiceX.mObsPreferences = null;
        BoomServiceX.currentPlayer = null;
        BoomServiceX.PlayerStarterThread = null;
        // Clearing the reverb and the effect session here keeps a reverb or enabled effects left
        // by an earlier test from changing the next test's results.
        BoomServiceX.detachEnvironmentalReverb();
        AudioEffectParams.setSessionEnabled(app, null, 0, false);
    }

    ServiceController<BoomServiceX> startService() {
        ServiceController<BoomServiceX> controller = Robolectric.buildService(BoomServiceX.class).create();
        // Idling the main looper runs anything create() posted to the main thread, so the static
        // fields are filled before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void createdServiceGivesReadersWhatTheyNeedAndDestroyClearsIt() {
        // Committed before the service starts, because the stored value is what
        // DEFAULT_AUDIO_STREAM holds after start-up (checked below).
        prefs.edit().putInt("ultra_stream_config", 8).commit();
        ServiceController<BoomServiceX> controller = startService();
        BoomServiceX service = controller.get();

        assertSame(service, BoomServiceX.globalContext);
        assertNotNull(BoomServiceX.audioManager);
        assertSame(Looper.getMainLooper(), BoomServiceX.mHandler.getLooper());
        assertNotNull(BoomServiceX.mObsPreferences);
        assertEquals(8, BoomServiceX.DEFAULT_AUDIO_STREAM);
        assertNotNull(BoomServiceX.currentPlayer);
        assertNotNull(BoomServiceX.PlayerStarterThread);
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        // Even with a null intent, the service asks to be restarted if it is killed, which is what
        // START_STICKY means.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));

        controller.destroy();
        assertNull(BoomServiceX.globalContext);
    }

    /** Gives every Equalizer the band layout of a device: five bands, +-15 dB (robolectric.properties). */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        static final int[] CENTRES = {60000, 230000, 910000, 3600000, 14000000};

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The key is duplicated so reading its ints does not move the caller's buffer; its
            // first int is the parameter id and, for a centre frequency, the second is the band
            // index.
            ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
            ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
            int id = key.getInt();
            // Levels are in millibels, so -1500..1500 is the +-15 dB range; centres are in
            // milliHertz, from 60 Hz to 14 kHz.
            if (id == Equalizer.PARAM_LEVEL_RANGE)
                value.putShort((short) -1500).putShort((short) 1500);
            else if (id == Equalizer.PARAM_CENTER_FREQ)
                value.putInt(CENTRES[key.getInt()]);
            else
                return super.getDefaultParameter(parameter);
            // Flipping sets the limit to the bytes written and the position to 0, so the caller
            // reads the value from its start.
            value.flip();
            return Optional.of(value);
        }
    }

    @Test
    public void normalModeEqualizerTakesStoredBarsThenLaterValues() {
        // Bar values are stored as strings; judged by the asserts, a bar at 120 maps to +15 dB, 60
        // to 0 dB and 0 to -15 dB.
        prefs.edit().putBoolean("toggle_graphic_eq", true).putString("preamp_value", "10")
                .putString("eq_bar1_value", "120").putString("eq_bar2_value", "120").commit();
        startService();

        // The lowest band takes bars 1 and 2: +15 dB
        assertEquals(1500, AudioEffectParams.equalizer.getBandLevel((short) 0));
        assertEquals(0, AudioEffectParams.equalizer.getBandLevel((short) 2));

        // The preamp is Ultra mode's; bars 9 and 10 at -15 dB on the highest band
        BoomServiceX.setEQParams(12, 60, 60, 60, 60, 60, 60, 60, 60, 0, 0);
        // The first argument, 12, is the preamp; bars 1 and 2 now at 60 bring band 0 back to 0, so
        // later calls replace the stored values.
        assertEquals(0, AudioEffectParams.equalizer.getBandLevel((short) 0));
        assertEquals(-1500, AudioEffectParams.equalizer.getBandLevel((short) 4));

        // The stereo width drives the Virtualizer outside Ultra mode
        BoomServiceX.toggleEffects(1, 2.5);
        assertTrue(AudioEffectParams.virtualizer.getEnabled());
        // The width of 2.5 ends up as strength 500 on the Virtualizer's 0..1000 scale.
        assertEquals(500, AudioEffectParams.virtualizer.getRoundedStrength());
        BoomServiceX.toggleEffects(0, 0.5);
        assertFalse(AudioEffectParams.virtualizer.getEnabled());

        BoomServiceX.disableEqualizerEffects();
        // Disabling clears the shared Equalizer field, so later code starts without one.
        assertNull(AudioEffectParams.equalizer);
    }

    @Test
    public void reverbAttachesWithStoredPresetAndMenuPresetsChangeIt() {
        // Stored before attaching, since the attach call takes its preset from the preferences.
        prefs.edit().putInt("selected_reverb_preset", 3).commit();
        // The first argument is the level: 270 leaves the preset's reverb level at 1030 mB, while
        // 27 (below) gives 2000 mB less.
        BoomServiceX.attachEnvironmentalReverb((short) 270, true, 0);
        assertTrue(BoomServiceX.environmentalReverb.getEnabled());
        assertEquals(1490, BoomServiceX.environmentalReverb.getDecayTime()); // Bathroom
        assertEquals(1030, BoomServiceX.environmentalReverb.getReverbLevel());

        BoomServiceX.changeReverbPreset(9); // Cave
        assertEquals(2910, BoomServiceX.environmentalReverb.getDecayTime());
        BoomServiceX.changeReverbPreset(11); // Randomize stays within the effect's ranges
        // Random values cannot be asserted exactly, so only a lower bound of 100 ms on the decay
        // time is checked.
        assertTrue(BoomServiceX.environmentalReverb.getDecayTime() >= 100);
        BoomServiceX.changeReverbPreset(0); // None
        assertFalse(BoomServiceX.environmentalReverb.getEnabled());

        BoomServiceX.detachEnvironmentalReverb();
        // Detaching nulls the field, so the next attach builds a new effect from the stored
        // preset.
        assertNull(BoomServiceX.environmentalReverb);

        // A lower level scales the preset's reverb down
        BoomServiceX.attachEnvironmentalReverb((short) 27, true, 0);
        assertEquals(1030 - 2000, BoomServiceX.environmentalReverb.getReverbLevel());
    }

    @Test
    public void ultraModeValuesReachTheEngine() {
        prefs.edit().putBoolean("toggle_advanced_mode", true).commit();
        // With advanced mode on and the libraries loaded, the calls below reach the engine, and
        // the test observes them through the engine's log lines.
        BoomServiceX.loadNativeLibraries(app);
        assertTrue(BoomServiceX.isNativeLibraryLoaded);

        BoomServiceX.setEQParams(10, 70, 60, 60, 60, 60, 60, 60, 60, 60, 50);
        BoomServiceX.toggleEffects(2, 160.0);
        BoomServiceX.setBassValues(9, 31, 240);
        // The exact list checks both the order of the calls and their text, with the double
        // printed to four decimals.
        assertEquals(List.of("setEQParams2 10 70 60 60 60 60 60 60 60 60 50", "toggleEffects 2 160.0000",
                "setBassValues 9 31 240"), engineLog());
    }

    List<String> engineLog() {
        // Only messages tagged "BoomEngine" are kept, so other logging during the test does not
        // disturb the comparison.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BoomEngine"))
            lines.add(item.msg);
        return lines;
    }

    @Test
    public void pointsTiersSetTheAllowFlags() {
        // The wrapper is stored in mObsPreferences so configureAppPermissions reads the points
        // from the same store the test writes.
        ObscuredPreferences obs = BoomServiceX.constructPreferences(prefs, app);
        BoomServiceX.mObsPreferences = obs;
        // 3999 is one point below the lowest threshold of 4000, so no allow flag is granted yet.
        FFmpegPlayer.putPoint(obs, 3999);
        BoomServiceX.configureAppPermissions(app);
        // Each default is the opposite of the expected value, so a flag that was never written
        // fails the assert instead of passing by default.
        assertFalse(obs.getBoolean("allow_eq", true));

        // Adding one point reaches exactly 4000, the tier 3 threshold, which shows the comparison
        // is at-least rather than above.
        FFmpegPlayer.putPoint(obs, FFmpegPlayer.getPoint(obs) + 1);
        BoomServiceX.configureAppPermissions(app);
        assertTrue(obs.getBoolean("allow_eq", false) && obs.getBoolean("allow_graphic_eq", false));
        assertFalse(obs.getBoolean("allow_dsp", true) || obs.getBoolean("allow_effects", true));

        FFmpegPlayer.putPoint(obs, 6000);
        BoomServiceX.configureAppPermissions(app);
        assertTrue(obs.getBoolean("allow_dsp", false));
        // 6000 unlocks tier 2, but tier 1 still needs 10000.
        assertFalse(FFmpegPlayer.getAppVersionBool(obs, 1));

        FFmpegPlayer.putPoint(obs, 10000);
        BoomServiceX.configureAppPermissions(app);
        assertTrue(obs.getBoolean("allow_effects", false));
        // The total survives in the preferences
        assertEquals(10000, FFmpegPlayer.getPoint(new ObscuredPreferences(prefs)));
    }

    @Test
    public void editionIsLiteUnlessTheUnlockerIsSignedLikeTheApp() {
        assertEquals("Lite", AppConfig.getEdition(app, prefs));

        PackageInfo unlocker = new PackageInfo();
        unlocker.packageName = "com.dorroLor.global.dsp.unlocker";
        // An unlocker whose signature differs from the app's own gives neither an upgrade nor the
        // video feature.
        unlocker.signatures = new Signature[]{new Signature("0badc0de")};
        shadowOf(app.getPackageManager()).installPackage(unlocker);
        assertEquals("Lite", AppConfig.getEdition(app, prefs));
        assertFalse(AppConfig.hasFeature(app, AppConfig.videoFeature));

        Signature ours = new Signature("c0ffee");
        // The app's own package info gets the same signature, and the unlocker is installed again
        // to replace its entry, so the two signatures now match.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{ours};
        unlocker.signatures = new Signature[]{ours};
        shadowOf(app.getPackageManager()).installPackage(unlocker);
        assertEquals("Professional", AppConfig.getEdition(app, prefs));
    }
}
