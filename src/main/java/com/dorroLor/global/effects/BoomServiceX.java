/*
 * Runs as a sticky foreground service and holds the static state the rest of the app reads:
 * preferences, the audio manager, the main-thread handler and the Ultra mode player. onCreate
 * fills that state, then either registers the call listener (Ultra mode) or restores the normal
 * mode effects. onDestroy releases everything and nulls globalContext, which ends the
 * PlayerStarter and DroidAudioTask loops. The static DSP methods use isUltraMode to send each
 * value either to the native engine or to AudioEffectParams. PlayerStarter reads mediaAppInfo
 * under musicIntentReceiverLocker and opens the reported track in currentPlayer.
 */
package com.dorroLor.global.effects;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.EnvironmentalReverb;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import dorroLor.beatbox.media.flash.AppState;
import dorroLor.beatbox.media.flash.BoomService;
import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

/**
 * The app's service and the global state that the screens, receivers and threads share.
 * Normal mode applies android.media.audiofx effects on mEffectsSessionID; Ultra mode
 * (toggle_advanced_mode) plays the external player's track in currentPlayer and hands the DSP
 * values to the native engine through BoomService.
 */
public class BoomServiceX extends Service {

    /**
     * Non-null only while the service exists; the worker thread loops stop once it turns null.
     */
    public static Context globalContext = null;
    public static BoomServiceX playerService = null;
    public static AudioManager audioManager = null;
    public static Handler mHandler = null;
    public static SharedPreferences sharedMediaPrefs = null;
    public static ObscuredPreferences mObsPreferences = null;
    public static DisplayMetrics globalMetrics = null;
    public static int applicationHeapSize = 0;
    public static int DEFAULT_AUDIO_STREAM = AudioManager.STREAM_MUSIC;
    public static int mVolumeIndexer = 0;
    public static boolean isUiActivity_Visible = false, isDSP_EffectsVisible = false, isOpeningEQ = false, mIsUserInteracting = false;
    public static int musicSecondsWait = 5100;
    public static boolean isLoggingEnabled = false;
    public static boolean isNativeLibraryLoaded = false;
    public static boolean IsWifiSlow = false, isPlaying = false;

    // Normal mode effects session (0 is the output mix) and the package that asked for it
    public static int mEffectsSessionID = 0;
    public static String mEffectsRequestingPackage = null;
    public static EnvironmentalReverb environmentalReverb = null;

    // What the external music player reported last
    public static final MediaInfo mediaAppInfo = new MediaInfo();
    public static String currentSong = "";
    public static FFmpegPlayer currentPlayer = null;
    public static boolean isSamsungPlayer = false, ischeckShouldRestartCalled = false;
    /**
     * PlayerStarter takes this lock before it reads mediaAppInfo and currentSong.
     */
    public static final ReentrantLock musicIntentReceiverLocker = new ReentrantLock();

    // Ultra mode player state
    public static FFmpegPlayer AudioMusicPlayer = null, AudioMusicPlayer2 = null;
    public static PlayerStarter PlayerStarterThread = null;
    /**
     * The monitor PlayerStarter waits on between tracks; RestartThread notifies it.
     */
    public static final Object audioThreadLock = new Object();
    public static final ReentrantLock pauseLocker = new ReentrantLock();
    public static final Condition pauseCondition = pauseLocker.newCondition();
    public static boolean isPaused = false, alreadyPaused = false;
    public static long previousPos = 0;
    public static boolean isaudioTrack1Playing = false, isOpeningNewTrack = false, IsStartingNewMedia = false, IsSongCompleted = false;
    public static int mDuration = 0, mDuration1 = 0, mDuration2 = 0;
    public static long globalTrackPos = 0;
    public static int currentPosTrack2 = 0, mPlayerCurrentPos = 0;
    public static float rate = 1.0f;
    public static long trackStartTime = 0;
    public static AppState.TrackInfo Current_Playlist_Item = null;
    public static long AlbumID = 0;
    public static DroidAudioTask droidAudioTask = null;
    public static StreamTask cacheTasker = null, ytAudioDownloadTasker = null;

    static final String NOTIFICATION_CHANNEL = "boom_service";
    static HandlerThread callStateThread = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // forceAudioEffects below reads globalContext, so these two fields are set first.
        globalContext = this;
        playerService = this;
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Each shared object is created only when missing, so a re-created service keeps
            // whatever another component has already set up.
            if (mHandler == null)
                mHandler = new Handler(Looper.getMainLooper());
            if (sharedMediaPrefs == null)
                sharedMediaPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            if (mObsPreferences == null)
                mObsPreferences = constructPreferences(sharedMediaPrefs, getApplicationContext());
            // Ultra mode plays on this stream; the stored preference overrides STREAM_MUSIC.
            DEFAULT_AUDIO_STREAM = sharedMediaPrefs.getInt("ultra_stream_config", AudioManager.STREAM_MUSIC);
            // Uses notification id 1; stopForegroundCompat needs the same id to cancel this
            // notification.
            startForegroundCompat(1);
            if (currentPlayer == null)
                currentPlayer = new FFmpegPlayer();
            if (PlayerStarterThread == null)
                PlayerStarterThread = new PlayerStarter();
            if (sharedMediaPrefs.getBoolean("toggle_advanced_mode", false)) {
                registerCallStateListener();
            } else {
                // The effects switched on last time come back with the service
                forceAudioEffects();
            }
            BoomLogger.logInfo("BoomServiceX", "Service created, stream " + DEFAULT_AUDIO_STREAM, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to re-create the service after it is killed, which runs
        // onCreate again and restores the effects.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            // The effects are released first, while the session id and globalContext are still
            // set.
            detachEnvironmentalReverb();
            disableEqualizerEffects();
            if (callStateThread != null) {
                callStateThread.quit();
                callStateThread = null;
            }
            if (currentPlayer != null) {
                currentPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Nulling these ends DroidAudioTask's loop within a second; PlayerStarter exits the
            // next time it is woken, because globalContext is null.
            currentPlayer = AudioMusicPlayer2 = null;
            PlayerStarterThread = null;
            globalContext = null;
            playerService = null;
        }
        super.onDestroy();
    }

    void startForegroundCompat(int id) {
        try {
            Notification.Builder builder;
            // Android 8 and later require a notification channel before a foreground notification
            // can be posted; IMPORTANCE_LOW keeps the notification silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel(NOTIFICATION_CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(this, NOTIFICATION_CHANNEL);
            } else {
                builder = new Notification.Builder(this);
            }
            builder.setSmallIcon(R.drawable.ic_notification).setContentTitle(getString(R.string.app_name)).setContentText("Audio effects are running");
            startForeground(id, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopForegroundCompat(int id) {
        try {
            // Acts only when the global context is this service; otherwise nothing was put in the
            // foreground.
            if (globalContext instanceof BoomServiceX) {
                ((BoomServiceX) globalContext).stopForeground(true);
                ((NotificationManager) globalContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A call pauses the external player; CallStateListener waits for that on its own thread. */
    void registerCallStateListener() {
        try {
            // The listener is created on this thread, so its callbacks run on this looper rather
            // than the main one.
            callStateThread = new HandlerThread("CallStateListener");
            callStateThread.start();
            new Handler(callStateThread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(new CallStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Starts an activity on behalf of caller, from the service when caller is no activity. */
    public void startActivity(Intent intent, Context caller) {
        if (caller instanceof Activity) {
            caller.startActivity(intent);
        } else {
            // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /** Wakes the player starter thread, or starts a new one when it is missing or has ended. */
    public void RestartThread() {
        synchronized (audioThreadLock) {
            // A terminated Thread cannot be started again, so a fresh PlayerStarter replaces it. A
            // NEW thread is started; a running one is woken.
            if (PlayerStarterThread == null || PlayerStarterThread.getState() == Thread.State.TERMINATED)
                PlayerStarterThread = new PlayerStarter();
            if (PlayerStarterThread.getState() == Thread.State.NEW)
                PlayerStarterThread.start();
            else
                audioThreadLock.notifyAll();
        }
    }

    // Engine up-calls through BoomService
    public void getSamplesTotal(int totalSamples) {
        // These calls pass false and false, so the engine reports appear only when
        // isLoggingEnabled is set.
        BoomLogger.logVerbose("BoomServiceX", "Samples total: " + totalSamples, false, false);
    }

    public void getSampleAverage(int sampleAverage) {
        BoomLogger.logVerbose("BoomServiceX", "Sample average: " + sampleAverage, false, false);
    }

    public static ObscuredPreferences constructPreferences(SharedPreferences preferences, Context context) {
        // Falls back to the default preferences when none have been loaded yet.
        return new ObscuredPreferences(preferences != null ? preferences : PreferenceManager.getDefaultSharedPreferences(context));
    }

    /** The allow_* flags follow the reward tiers the user has reached. */
    public static void configureAppPermissions(Context context) {
        try {
            if (mObsPreferences == null)
                mObsPreferences = constructPreferences(sharedMediaPrefs, context);
            // Tiers 1 to 3 feed the flags; allow_eq and allow_graphic_eq both follow tier 3.
            mObsPreferences.putBoolean("allow_effects", FFmpegPlayer.getAppVersionBool(mObsPreferences, 1));
            mObsPreferences.putBoolean("allow_dsp", FFmpegPlayer.getAppVersionBool(mObsPreferences, 2));
            boolean eq = FFmpegPlayer.getAppVersionBool(mObsPreferences, 3);
            mObsPreferences.putBoolean("allow_eq", eq);
            mObsPreferences.putBoolean("allow_graphic_eq", eq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadNativeLibraries(Context context) {
        try {
            // Throwable is caught because a missing library raises UnsatisfiedLinkError, which is
            // an Error. The flag records the outcome for other callers.
            System.loadLibrary("boomservice");
            isNativeLibraryLoaded = true;
        } catch (Throwable e) {
            isNativeLibraryLoaded = false;
            BoomLogger.logError("BoomServiceX", "Native engine not loaded: " + e, false, true);
        }
    }

    static boolean isUltraMode() {
        // Returns false until preferences are loaded, so early calls take the normal mode path.
        return sharedMediaPrefs != null && sharedMediaPrefs.getBoolean("toggle_advanced_mode", false);
    }

    // The DSP statics below are the engine's natives of the same names (BoomService)

    public static void setEQParams(int preAmp, int band1, int band2, int band3, int band4, int band5,
                                   int band6, int band7, int band8, int band9, int band10) {
        // Ultra mode passes the preamp to the engine; normal mode drops it and maps the ten bars
        // onto the device equalizer.
        if (isUltraMode()) {
            try {
                BoomService.setEQParams(preAmp, band1, band2, band3, band4, band5, band6, band7, band8, band9, band10);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        } else {
            AudioEffectParams.setBandLevels(new int[]{band1, band2, band3, band4, band5, band6, band7, band8, band9, band10});
        }
    }

    /** Type 1 is stereo width, 2 stereo angle, 0 off. Outside Ultra mode width drives the Virtualizer. */
    public static void toggleEffects(int effectType, double effectValue) {
        if (isUltraMode()) {
            try {
                BoomService.toggleEffects(effectType, effectValue);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        } else {
            // Any type other than 1 switches the Virtualizer off, since only width maps onto it.
            AudioEffectParams.setVirtualizer(effectType == 1 ? effectValue : 0);
        }
    }

    /**
     * Filters, bass, treble, timing and sample size have no normal mode path and always call the
     * engine; without the native library each call only prints the error.
     */
    public static void toggleFilters(int filterType) {
        try {
            BoomService.toggleFilters(filterType);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void disableFilters(int filterType) {
        try {
            BoomService.disableFilters(filterType);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void setFilterParams(int gain, int lowHz, int highHz) {
        try {
            BoomService.setFilterParams(gain, lowHz, highHz);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void setBassValues(int gain, int lowHz, int highHz) {
        try {
            BoomService.setBassValues(gain, lowHz, highHz);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void setTrebleValues(int gain, int lowHz, int highHz) {
        try {
            BoomService.setTrebleValues(gain, lowHz, highHz);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void mediaTime(int hours, int minutes, int seconds, int milliseconds, int doer, int totalSecs) {
        try {
            BoomService.mediaTime(hours, minutes, seconds, milliseconds, doer, totalSecs);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void setDynamicSampleSize() {
        try {
            BoomService.increaseSampleSize(musicSecondsWait);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void sendIt() {
        BoomService.checkToResend();
    }

    /** Pushes the stored EQ, stereo, bass and treble values again, as the current mode takes them. */
    public static void setDSPEQValues() {
        try {
            // && binds tighter than ||, so the bars are sent when the flag is set, or in normal
            // mode whenever the Equalizer exists.
            SharedPreferences p = sharedMediaPrefs;
            // The EQ toggle creates the normal-mode Equalizer before it stores its flag
            if (p.getBoolean("toggle_graphic_eq", false) || !isUltraMode() && AudioEffectParams.equalizer != null) {
                // Stored values are strings; a missing bar defaults to 60 (0 dB). A non-numeric
                // value throws into the catch and skips every later step.
                setEQParams(Integer.parseInt(p.getString("preamp_value", "10")),
                        Integer.parseInt(p.getString("eq_bar1_value", "60")), Integer.parseInt(p.getString("eq_bar2_value", "60")),
                        Integer.parseInt(p.getString("eq_bar3_value", "60")), Integer.parseInt(p.getString("eq_bar4_value", "60")),
                        Integer.parseInt(p.getString("eq_bar5_value", "60")), Integer.parseInt(p.getString("eq_bar6_value", "60")),
                        Integer.parseInt(p.getString("eq_bar7_value", "60")), Integer.parseInt(p.getString("eq_bar8_value", "60")),
                        Integer.parseInt(p.getString("eq_bar9_value", "60")), Integer.parseInt(p.getString("eq_bar10_value", "60")));
                if (isUltraMode())
                    toggleFilters(6);
            }
            if (p.getInt("effects_type", 1) == 1) {
                double width = Double.parseDouble(p.getString("stereo_width", "1.0"));
                // A width below 1.0 sends type 0, which turns widening off; a width of 1.0 becomes
                // Virtualizer strength 200 in normal mode.
                toggleEffects(width >= 1.0 ? 1 : 0, width);
            } else {
                toggleEffects(2, Double.parseDouble(p.getString("stereo_angle", "0.0")));
            }
            if (isUltraMode()) {
                // Bass covers 31-240 Hz and only when its toggle is on; treble covers 3500-17000
                // Hz and is sent every time, even at the default gain of 0.
                if (p.getBoolean("toggle_bass_boost", false))
                    setBassValues(Integer.parseInt(p.getString("bass_value", "0")), 31, 240);
                setTrebleValues(Integer.parseInt(p.getString("treble_value", "0")), 3500, 17000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Re-creates the session effects with the stored values, e.g. after another player changed tracks. */
    public static void forceAudioEffects() {
        try {
            // There is nothing to restore when the EQ is off or when Ultra mode owns the audio.
            if (sharedMediaPrefs == null || !sharedMediaPrefs.getBoolean("toggle_graphic_eq", false) || isUltraMode())
                return;
            AudioEffectParams.setSessionEnabled(globalContext, mEffectsRequestingPackage, mEffectsSessionID, true);
            // The EQ toggle attaches the reverb with the equalizer
            detachEnvironmentalReverb();
            // The reverb always comes back at full level, whatever level the knob held before.
            attachEnvironmentalReverb((short) 270, true, mEffectsSessionID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disableEqualizerEffects() {
        AudioEffectParams.setSessionEnabled(globalContext, mEffectsRequestingPackage, mEffectsSessionID, false);
    }

    /**
     * Creates the reverb on the session with the stored preset. The level runs from 0 to 270, the
     * knob's range; 270 keeps the preset's own reverb level.
     */
    public static synchronized void attachEnvironmentalReverb(short level, boolean enable, int audioSession) {
        try {
            // An existing reverb is reused even when audioSession differs, which is why
            // forceAudioEffects detaches first.
            if (environmentalReverb == null)
                environmentalReverb = new EnvironmentalReverb(0, audioSession);
            // Example: level 135 gives a fraction of 0.5, which later lowers the reverb by about
            // 602 millibels; levels outside 0..270 are clamped.
            reverbLevelFraction = Math.max(0, Math.min(270, level)) / 270.0;
            // Preset 12 (Generic) is also the default when preferences are not loaded.
            int preset = sharedMediaPrefs != null ? sharedMediaPrefs.getInt("selected_reverb_preset", 12) : 12;
            // A stored 0 (None) becomes 12 (Generic), so attaching always loads real parameters;
            // enable then decides on or off.
            changeReverbPreset(preset == 0 ? 12 : preset);
            environmentalReverb.setEnabled(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A second call finds null and does nothing.
     */
    public static synchronized void detachEnvironmentalReverb() {
        try {
            if (environmentalReverb != null) {
                environmentalReverb.setEnabled(false);
                environmentalReverb.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            environmentalReverb = null;
        }
    }

    // I3DL2 environments: room, roomHF, decayTime, decayHFRatio, reflections, reflectionsDelay,
    // reverb, reverbDelay, diffusion, density
    static final short[][] REVERB_PRESETS = {
            {-1000, -6000, 170, 100, -1204, 1, 207, 2, 1000, 1000},      // 1 Padded Cell
            {-1000, -454, 400, 830, -1646, 2, 53, 3, 1000, 1000},        // 2 Room
            {-1000, -1200, 1490, 540, -370, 7, 1030, 11, 1000, 600},     // 3 Bathroom
            {-1000, -6000, 500, 100, -1376, 3, -1104, 4, 1000, 1000},    // 4 Living Room
            {-1000, -300, 2310, 640, -711, 12, 83, 17, 1000, 1000},      // 5 Stone Room
            {-1000, -476, 4320, 590, -789, 20, -289, 30, 1000, 1000},    // 6 Auditorium
            {-1000, -500, 3920, 700, -1230, 20, -2, 29, 1000, 1000},     // 7 Concert Hall
            {-1000, -698, 7240, 330, -1166, 20, 16, 30, 1000, 1000},     // 8 Arena
            {-1000, 0, 2910, 1300, -602, 15, -302, 22, 1000, 1000},      // 9 Cave
            {-1000, -2500, 1490, 210, -2780, 300, -2014, 100, 270, 1000} // 10 Mountains
    };
    /**
     * Used for id 12 and for any id outside 1..10 other than 0 and 11.
     */
    static final short[] GENERIC_REVERB = {-1000, -100, 1490, 830, -2602, 7, 200, 11, 1000, 1000};
    /**
     * Set by attachEnvironmentalReverb and read by every later preset change, so a preset picked
     * from the menu keeps the last level.
     */
    static double reverbLevelFraction = 1.0;

    /** Menu ids: 0 None, 1-10 the environments above, 11 Randomize, 12 Generic. */
    public static synchronized void changeReverbPreset(int presetId) {
        try {
            if (environmentalReverb == null)
                return;
            // None only disables the reverb and keeps its current parameters.
            if (presetId == 0) {
                environmentalReverb.setEnabled(false);
                return;
            }
            short[] s;
            if (presetId == 11) {
                Random r = new Random();
                // Random values follow the table's field order: for example, room level -2000..0,
                // decay time 300..5299 ms, and both delays 0..99 ms.
                s = new short[]{(short) (-2000 + r.nextInt(2001)), (short) (-3000 + r.nextInt(3001)), (short) (300 + r.nextInt(5000)),
                        (short) (100 + r.nextInt(1400)), (short) (-3000 + r.nextInt(3001)), (short) r.nextInt(100),
                        (short) (-3000 + r.nextInt(3001)), (short) r.nextInt(100), (short) r.nextInt(1001), (short) r.nextInt(1001)};
            } else if (presetId >= 1 && presetId <= REVERB_PRESETS.length) {
                s = REVERB_PRESETS[presetId - 1];
            } else {
                s = GENERIC_REVERB;
            }
            environmentalReverb.setRoomLevel(s[0]);
            environmentalReverb.setRoomHFLevel(s[1]);
            environmentalReverb.setDecayTime(s[2]);
            environmentalReverb.setDecayHFRatio(s[3]);
            environmentalReverb.setReflectionsLevel(s[4]);
            environmentalReverb.setReflectionsDelay(s[5]);
            // Adding 2000*log10(fraction) scales the level in millibels: with fraction 0.5, the
            // Room preset's 53 becomes 53-602 = -549. A fraction of 0 or a result below -9000
            // gives -9000.
            environmentalReverb.setReverbLevel((short) (reverbLevelFraction <= 0 ? -9000 : Math.max(-9000, s[6] + 2000 * Math.log10(reverbLevelFraction))));
            environmentalReverb.setReverbDelay(s[7]);
            environmentalReverb.setDiffusion(s[8]);
            environmentalReverb.setDensity(s[9]);
            // attachEnvironmentalReverb calls setEnabled(enable) after this, so its flag has the
            // last word.
            environmentalReverb.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends a media command (e.g. "togglepause") to the external music player. */
    public static void executeAndroidPlayerCommand(String command) {
        try {
            // When the service is gone, globalContext is null; the resulting NullPointerException
            // is caught and the command is dropped.
            Intent intent = new Intent("com.android.music.musicservicecommand");
            intent.putExtra("command", command);
            globalContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getIPAddress(boolean useIPv4, Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Returns the first non-loopback address of the requested family, in interface
                    // order; if there is none, the result is "".
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        String host = address.getHostAddress();
                        int scope = host.indexOf('%');
                        // An IPv6 link-local address carries a zone after '%'; for example,
                        // fe80::1%wlan0 becomes fe80::1.
                        return scope < 0 ? host : host.substring(0, scope);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void unbindDrawables(View view) {
        if (view == null)
            return;
        // Clearing the callback stops the drawable from referring back to this view.
        if (view.getBackground() != null)
            view.getBackground().setCallback(null);
        if (view instanceof ViewGroup) {
            // Children are unbound before removeAllViews, while getChildAt can still reach them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (UnsupportedOperationException e) {
                // AdapterViews hold their own children
            }
        }
    }

    /** The app's player reached the end of the track. */
    public static void onCompletion() {
        // This ends DroidAudioTask's position loop; clearing currentSong lets PlayerStarter reopen
        // the same id later.
        IsSongCompleted = true;
        currentSong = "";
        BoomLogger.logDebug("BoomServiceX", "Track completed", false, true);
    }

    public static void displayStackTraceInformation() {
        // new Throwable() captures the current call stack without throwing anything.
        if (isLoggingEnabled)
            BoomLogger.logDebug("BoomServiceX", Log.getStackTraceString(new Throwable()), false, true);
    }

    /** What the receivers record of the external player's broadcasts. */
    public static class MediaInfo {
        public boolean isPlayerDetected = false;
        public long lastPlayStartTime = 0;
        /**
         * Holds a media store id as text, which PlayerStarter parses as a long.
         */
        public String currentPath = "";
        /**
         * PlayerStarter trusts currentPlayerPosition only when this contains "playstatechanged".
         */
        public String lastAction = "";
        public String playerName, musicPackageName, manufacturerName;
        public long currentPlayerPosition = 0;
        public String currentDuration, album, artist;
    }

    /** A download that keeps the bit rate of the stream it fetches. */
    public static class StreamTask {
        public int bitRate;
    }

    /**
     * Waits on audioThreadLock; each time the receivers wake it in Ultra mode it opens the track
     * the external player reported (a media store id) in the app's player.
     */
    public static class PlayerStarter extends Thread {
        public AudioEffect audioEffect = null;

        PlayerStarter() {
            // A daemon thread does not keep the process alive on its own.
            super("PlayerStarterThread");
            setDaemon(true);
        }

        @Override
        public void run() {
            // Opens a track once at start, before its first wait, then once per wake-up from
            // RestartThread.
            while (globalContext != null) {
                try {
                    // The receiver that woke us is still recording the broadcast
                    Thread.sleep(300);
                    // Waits at most two seconds for the lock; on timeout this wake-up is skipped
                    // and the thread goes back to waiting.
                    if (musicIntentReceiverLocker.tryLock(2, TimeUnit.SECONDS)) {
                        try {
                            if (isUltraMode())
                                openReportedTrack();
                        } finally {
                            musicIntentReceiverLocker.unlock();
                        }
                    }
                    synchronized (audioThreadLock) {
                        audioThreadLock.wait();
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the thread; RestartThread then sees TERMINATED and starts
                    // a new one.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        void openReportedTrack() throws Exception {
            String id = mediaAppInfo.currentPath;
            // Skips empty ids, the track already open and a missing player, so repeated broadcasts
            // for one track open it only once.
            if (id == null || id.length() == 0 || id.equals(currentSong) || currentPlayer == null)
                return;
            AppState.TrackInfo item = new AppState.TrackInfo();
            // Long.parseLong throws on a non-numeric id; run() prints the error and goes back to
            // waiting.
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
            Cursor cursor = globalContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATE_ADDED},
                    MediaStore.Audio.Media._ID + "=?", new String[]{id}, null);
            if (cursor == null)
                return;
            try {
                // An id absent from the media store leaves currentSong unchanged, so the next
                // wake-up tries it again.
                if (!cursor.moveToFirst()) {
                    BoomLogger.logWarning("BoomServiceX", "Track not in the media store: " + id, false, true);
                    return;
                }
                item.setTitle(cursor.getString(0));
                item.setArtist(cursor.getString(1));
                item.setDateAdded(cursor.getLong(2));
            } finally {
                cursor.close();
            }
            // Recorded only after the media store lookup has succeeded.
            currentSong = id;
            trackStartTime = System.currentTimeMillis();
            isOpeningNewTrack = IsStartingNewMedia = true;
            IsSongCompleted = false;
            // Only a playstatechanged carries a position, and it is for the track it reported
            long position = mediaAppInfo.lastAction.contains("playstatechanged") ? mediaAppInfo.currentPlayerPosition : 0;
            FFmpegPlayer player = currentPlayer;
            player.reset();
            player.setAudioStreamType(DEFAULT_AUDIO_STREAM);
            player.setDataSource(globalContext, uri);
            // The listener gets position > 0 and the position in whole seconds; for example, 95500
            // ms gives true and 95.
            player.setOnPreparedListener(new TrackPreparedListener(item, position > 0, (int) (position / 1000)));
            player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(android.media.MediaPlayer mp) {
                    // The completion work runs in a separate CompletionThreadA rather than inside
                    // the callback.
                    new CompletionThreadA().start();
                }
            });
            // Published before prepareAsync, so DroidAudioTask picks up this player as the current
            // one.
            AudioMusicPlayer2 = player;
            player.prepareAsync();
            BoomLogger.logDebug("BoomServiceX", "Opening track " + id + ": " + item.getTitle(), false, true);
        }
    }

    /** Starts the app's player for the prepared track and follows its position. */
    public static class DroidAudioTask extends Thread {
        final Context context;

        public DroidAudioTask(Context context) {
            super("DroidAudioTask");
            this.context = context;
            setDaemon(true);
        }

        @Override
        public void run() {
            // Captured once; the loop stops when AudioMusicPlayer2 points at another player or is
            // nulled by onDestroy.
            final FFmpegPlayer player = AudioMusicPlayer2;
            try {
                if (player == null)
                    return;
                // Playback starts only when the external player was detected; otherwise the task
                // just follows the position.
                if (mediaAppInfo.isPlayerDetected) {
                    player.start();
                    isPaused = false;
                }
                while (player == AudioMusicPlayer2 && !IsSongCompleted && globalContext != null) {
                    // Polled once per second, so the stored position lags by up to a second.
                    if (player.isPlaying())
                        globalTrackPos = mPlayerCurrentPos = player.getCurrentPosition();
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                // the track was replaced
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Tagged logging; a message goes to the log when it is forced or marked for the log. */
    public static class BoomLogger {
        static boolean shouldLog(boolean force, boolean toLog) {
            // Most calls pass toLog true and log regardless of isLoggingEnabled; only when both
            // flags are false does isLoggingEnabled decide.
            return force || toLog || isLoggingEnabled;
        }

        public static void logDebug(String tag, String msg, boolean force, boolean toLog) {
            // "" + msg turns a null message into the text "null".
            if (shouldLog(force, toLog))
                Log.d(tag, "" + msg);
        }

        public static void logVerbose(String tag, String msg, boolean force, boolean toLog) {
            if (shouldLog(force, toLog))
                Log.v(tag, "" + msg);
        }

        public static void logInfo(String tag, String msg, boolean force, boolean toLog) {
            if (shouldLog(force, toLog))
                Log.i(tag, "" + msg);
        }

        public static void logWarning(String tag, String msg, boolean force, boolean toLog) {
            if (shouldLog(force, toLog))
                Log.w(tag, "" + msg);
        }

        public static void logError(String tag, String msg, boolean force, boolean toLog) {
            if (shouldLog(force, toLog))
                Log.e(tag, "" + msg);
        }
    }
}
