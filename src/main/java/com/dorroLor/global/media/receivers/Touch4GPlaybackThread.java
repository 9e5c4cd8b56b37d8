/*
 * Handles one broadcast from the music player on its own thread and brings the shared BoomServiceX
 * playback state in line with it. Under the lock on BoomServiceX.mediaAppInfo it first restarts
 * the player worker thread when needed. The metachanged, playbackcomplete and playstatechanged
 * actions each copy the isplaying extra into mediaAppInfo.isPlayerDetected. Metachanged and
 * playstatechanged also record the track id in currentPath, and metachanged can open the
 * LockScreen activity. The flag then decides the last step: when false, a DSP player that is
 * playing is paused; when true, a stopped DSP player is started and threads waiting on
 * pauseCondition are woken, unless BoomServiceX.ischeckShouldRestartCalled is true.
 */
package com.dorroLor.global.media.receivers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.LockScreen;
import com.dorroLor.global.effects.LockScreen_Intent;

import java.util.concurrent.TimeUnit;

/**
 * Built with the broadcast and a context; the work happens in run once the thread is started.
 */
class Touch4GPlaybackThread extends Thread {
    /**
     * Used here only for its logTag in log calls.
     */
    final MyTouch4GMusicReceiver receiver;
    final Intent                 intent;
    /**
     * Used to start the LockScreen activity when a metachanged broadcast arrives.
     */
    final Context                context;

    Touch4GPlaybackThread(final MyTouch4GMusicReceiver receiver, final Intent intent, final Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        // Broadcasts close together run at once; the threads of all the players take turns here.
        synchronized (BoomServiceX.mediaAppInfo) {
        try {
            try {
                // Restart the player worker thread if it is missing, stuck or dead
                try {
                    // isAlive is false for a thread that is NEW or TERMINATED, so a restart
                    // happens for null, NEW, WAITING, BLOCKED and TERMINATED, and not for RUNNABLE
                    // or TIMED_WAITING.
                    boolean isStarterAlive = false;
                    if (BoomServiceX.PlayerStarterThread != null) {
                        isStarterAlive = BoomServiceX.PlayerStarterThread.isAlive();
                    }
                    if (BoomServiceX.PlayerStarterThread != null) {
                        if (BoomServiceX.PlayerStarterThread.getState() == Thread.State.WAITING) {
                            ((BoomServiceX) BoomServiceX.globalContext).RestartThread();
                        } else if (BoomServiceX.PlayerStarterThread.getState() == Thread.State.BLOCKED) {
                            ((BoomServiceX) BoomServiceX.globalContext).RestartThread();
                        } else if (BoomServiceX.PlayerStarterThread.getState() == Thread.State.TERMINATED) {
                            ((BoomServiceX) BoomServiceX.globalContext).RestartThread();
                        } else if (!isStarterAlive) {
                            ((BoomServiceX) BoomServiceX.globalContext).RestartThread();
                        }
                    } else {
                        ((BoomServiceX) BoomServiceX.globalContext).RestartThread();
                    }
                } catch (final Exception e) {
                    // A failed restart is only logged; the broadcast is still handled below.
                    e.printStackTrace();
                }

                // getAction is used with no null check here and below; a null action throws, and
                // the catch at the end logs it without any pause or resume.
                if (this.intent.getAction().contains("metachanged")) {

                    // Intent.getExtras returns null for a broadcast with no extras, which throws
                    // here and ends the run through the catch at the end.
                    BoomServiceX.mediaAppInfo.isPlayerDetected = (Boolean) this.intent
                            .getExtras().get("isplaying");
                    // String.valueOf turns a missing id extra into the text "null" rather than a
                    // null reference.
                    BoomServiceX.mediaAppInfo.currentPath = String
                            .valueOf(this.intent.getExtras().get("id"));

                    Log.w(this.receiver.logTag, "metachanged");
                    // lastPlayStartTime acts as a flag. 1 means the last metadata change reported
                    // not playing, and 0 playing.
                    if (BoomServiceX.mediaAppInfo.isPlayerDetected == false) {
                        BoomServiceX.mediaAppInfo.lastPlayStartTime = 1;
                    } else {
                        BoomServiceX.mediaAppInfo.lastPlayStartTime = 0;
                    }
                    // The lock screen activity is opened only while LockScreen_Intent.instance is
                    // null.
                    if (LockScreen_Intent.instance == null) {
                        final Intent i = new Intent(this.context,
                                LockScreen.class);
                        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called
                        // from a context that is not an Activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("ScreenOnOff", false);
                        this.context.startActivity(i);
                    }
                }

                if (this.intent.getAction().contains("playbackcomplete")) {
                    // Clearing currentSong makes the next track id differ from it, so the next
                    // playstatechanged sets lastPlayStartTime again.
                    BoomServiceX.currentSong = "";
                    BoomServiceX.mediaAppInfo.isPlayerDetected = (Boolean) this.intent
                            .getExtras().get("isplaying");
                    Log.w(this.receiver.logTag, "playbackcomplete");
                }

                if (this.intent.getAction().contains("playstatechanged")) {
                    // Every play-state change is recorded for the pause/resume step.

                        Log.w(this.receiver.logTag, "playstatechanged");
                        BoomServiceX.mediaAppInfo.isPlayerDetected = (Boolean) this.intent
                                .getExtras().get("isplaying");
                        BoomServiceX.mediaAppInfo.currentPath = String
                                .valueOf(this.intent.getExtras().get("id"));
                        if (BoomServiceX.mediaAppInfo.currentPath != null) {
                            // Example: currentSong "12", id "13" and isplaying false give 1 here,
                            // which the step below then resets to 0; with the same id as
                            // currentSong nothing changes here.
                            if (!BoomServiceX.currentSong.equalsIgnoreCase(BoomServiceX.mediaAppInfo.currentPath)) {
                                if (BoomServiceX.mediaAppInfo.isPlayerDetected == false) {
                                    BoomServiceX.mediaAppInfo.lastPlayStartTime = 1;
                                } else {
                                    BoomServiceX.mediaAppInfo.lastPlayStartTime = 0;
                                }
                            }
                        }
                        // Whatever the branches above did, the flag always ends at 0 here.
                        if (BoomServiceX.mediaAppInfo.lastPlayStartTime == 1) {
                            BoomServiceX.mediaAppInfo.lastPlayStartTime = 0;
                        }
                }

                // A playbackcomplete or a playstatechanged with isplaying false arrives here as
                // not detected and pauses.
                if (BoomServiceX.mediaAppInfo.isPlayerDetected == false) {
                    // Pause the Music
                    if (BoomServiceX.ischeckShouldRestartCalled == false) {
                        // At most one player is paused per broadcast: AudioMusicPlayer first, and
                        // AudioMusicPlayer2 only when the first is null or not playing.
                        if ((BoomServiceX.AudioMusicPlayer != null) && (BoomServiceX.AudioMusicPlayer.isPlaying() == true)) {
                            Log.d(this.receiver.logTag, "About to Pause DSP Player");
                            BoomServiceX.AudioMusicPlayer.pause();
                            BoomServiceX.isPaused = true;
                        } else if ((BoomServiceX.AudioMusicPlayer2 != null) && (BoomServiceX.AudioMusicPlayer2.isPlaying() == true)) {
                            Log.d(this.receiver.logTag, "About to Pause DSP Player");
                            BoomServiceX.AudioMusicPlayer2.pause();
                            // isPaused records that playback was halted here; the resume path
                            // below clears it.
                            BoomServiceX.isPaused = true;
                        }
                    }
                } else {

                    if (BoomServiceX.ischeckShouldRestartCalled == false) {
                        // AudioMusicPlayer is resumed only while it holds the track.
                        if ((BoomServiceX.AudioMusicPlayer != null) && BoomServiceX.isaudioTrack1Playing && (BoomServiceX.AudioMusicPlayer.isPlaying() == false)) {
                            Log.d(this.receiver.logTag, "About to Resume DSP Player");
                            // The player is started before the lock is taken, so it plays even if
                            // the lock wait times out.
                            BoomServiceX.AudioMusicPlayer.start();
                            try {
                                // Condition.signalAll needs the lock held, so this waits up to 30
                                // seconds, against 3 for AudioMusicPlayer2 below; the mediaAppInfo
                                // lock stays held for the whole wait, so other broadcasts wait
                                // too.
                                if (BoomServiceX.pauseLocker.tryLock(30,
                                        TimeUnit.SECONDS)) {
                                    try {
                                        BoomServiceX.pauseCondition.signalAll();
                                        BoomServiceX.isPaused = false;
                                    } catch (final RuntimeException e2) {
                                        e2.printStackTrace();
                                    } finally {
                                        try {
                                            // Unlocking in finally releases the lock even when
                                            // signalAll throws.
                                            BoomServiceX.pauseLocker.unlock();
                                        } catch (final Exception e3) {
                                            e3.printStackTrace();
                                        }
                                    }
                                }
                            } catch (final Exception e1) {
                                e1.printStackTrace();
                            }

                        } else if ((BoomServiceX.AudioMusicPlayer2 != null)
                                && (BoomServiceX.AudioMusicPlayer2.isPlaying() == false)) {
                            Log.d(this.receiver.logTag, "About to Resume DSP Player");
                            // Reached when AudioMusicPlayer is null, already playing, or
                            // isaudioTrack1Playing is false; on a lock timeout after 3 seconds the
                            // player still plays, but no waiter is woken and isPaused keeps its
                            // value.
                            BoomServiceX.AudioMusicPlayer2.start();
                            try {
                                if (BoomServiceX.pauseLocker.tryLock(3,
                                        TimeUnit.SECONDS)) {
                                    try {
                                        BoomServiceX.pauseCondition.signalAll();
                                        BoomServiceX.isPaused = false;
                                    } catch (final RuntimeException e2) {
                                        e2.printStackTrace();
                                    } finally {
                                        try {
                                            BoomServiceX.pauseLocker.unlock();
                                        } catch (final Exception e3) {
                                            e3.printStackTrace();
                                        }
                                    }
                                }
                            } catch (final Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }

                // Ends the run after the locked work; the catches that follow only log.
                return;
            } catch (final Exception e1) {
                e1.printStackTrace();
            }
        } catch (final RuntimeException e0) {
            e0.printStackTrace();
        }
        }
    }
}
