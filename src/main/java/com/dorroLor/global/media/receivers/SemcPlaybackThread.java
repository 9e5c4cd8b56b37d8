/*
 * Handles one broadcast from the music player on its own thread and brings the shared BoomServiceX
 * playback state in line with it. Under the lock on BoomServiceX.mediaAppInfo it first restarts
 * the player worker thread when needed. It then reads the intent action to set
 * mediaAppInfo.isPlayerDetected, and on a track start also currentPath and lastPlayStartTime. That
 * flag decides the last step: when false, a DSP player that is playing is paused; when true, a
 * stopped DSP player is started and threads waiting on pauseCondition are woken. Both steps are
 * skipped while BoomServiceX.ischeckShouldRestartCalled is true.
 */
package com.dorroLor.global.media.receivers;

import android.content.Intent;
import android.util.Log;

import com.dorroLor.global.effects.BoomServiceX;

import java.util.concurrent.TimeUnit;

/**
 * Built with the broadcast it handles; all the work happens in run once the thread is started.
 */
class SemcPlaybackThread extends Thread {
    final SEMCMusicReceiver receiver;
    /**
     * The broadcast being handled; its action string chooses which state changes run.
     */
    final Intent            intent;

    SemcPlaybackThread(final SEMCMusicReceiver receiver, final Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Broadcasts close together run at once; the threads of all the players take turns here.
        synchronized (BoomServiceX.mediaAppInfo) {
        try {
            try {
                // Restart the player worker thread if it is missing, stuck or dead
                try {
                    // Thread.isAlive is false for a thread never started (NEW) or already
                    // finished, so with the state checks below a restart happens for null, NEW,
                    // WAITING, BLOCKED and TERMINATED, but not for RUNNABLE or TIMED_WAITING.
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
                // getAction is used here and below with no null check; a null action throws, the
                // catch at the end logs it, and neither pause nor resume runs.
                if (this.intent
                        .getAction()
                        .equals("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED")) {
                    BoomServiceX.mediaAppInfo.isPlayerDetected = true;

                    // String.valueOf turns a missing TRACK_ID extra into the text "null" rather
                    // than a null reference.
                    BoomServiceX.mediaAppInfo.currentPath = String
                            .valueOf(this.intent.getExtras().get("TRACK_ID"));
                    if (BoomServiceX.mediaAppInfo.currentPath != null) {
                        // The start flag is touched only when the track id differs from
                        // BoomServiceX.currentSong, compared ignoring case.
                        if (!BoomServiceX.currentSong.equalsIgnoreCase(BoomServiceX.mediaAppInfo.currentPath)) {
                            if (BoomServiceX.mediaAppInfo.isPlayerDetected == false) {
                                BoomServiceX.mediaAppInfo.lastPlayStartTime = 1;
                            } else {
                                BoomServiceX.mediaAppInfo.lastPlayStartTime = 0;
                            }
                        }
                    }

                }

                if (this.intent.getAction().equals(
                        "com.sonyericsson.music.playbackcontrol.ACTION_PAUSED")) {
                    // A pause always counts as stopped, so the pause branch below runs.
                    BoomServiceX.mediaAppInfo.isPlayerDetected = false;
                }

                if (this.intent.getAction().contains("metachanged")) {
                }

                // A finished track also counts as stopped, so it leads to the pause branch.
                if (this.intent.getAction().contains("playbackcomplete")) {
                    BoomServiceX.mediaAppInfo.isPlayerDetected = false;
                }

                if (this.intent.getAction().contains("playstatechanged")) {
                }

                if (BoomServiceX.mediaAppInfo.isPlayerDetected == false) {
                    // Pause the Music
                    if (BoomServiceX.ischeckShouldRestartCalled == false) {
                        // At most one player is paused per broadcast: AudioMusicPlayer is checked
                        // first, and AudioMusicPlayer2 only when the first is null or not playing.
                        if ((BoomServiceX.AudioMusicPlayer != null) && (BoomServiceX.AudioMusicPlayer.isPlaying() == true)) {
                            Log.d("Engine",
                                    "About to Pause DSP Player");
                            BoomServiceX.AudioMusicPlayer.pause();
                            // isPaused records that playback was halted here; the resume path
                            // below clears it.
                            BoomServiceX.isPaused = true;
                        } else if ((BoomServiceX.AudioMusicPlayer2 != null) && (BoomServiceX.AudioMusicPlayer2.isPlaying() == true)) {
                            Log.d("Engine",
                                    "About to Pause DSP Player");
                            BoomServiceX.AudioMusicPlayer2.pause();
                            BoomServiceX.isPaused = true;
                        }
                    }
                } else {

                    if (BoomServiceX.ischeckShouldRestartCalled == false) {
                        // AudioMusicPlayer is resumed only while it holds the track.
                        if ((BoomServiceX.AudioMusicPlayer != null) && BoomServiceX.isaudioTrack1Playing && (BoomServiceX.AudioMusicPlayer.isPlaying() == false)) {
                            Log.d("Engine",
                                    "About to Resume DSP Player");
                            // The player is started before the lock is taken, so it plays even if
                            // the lock wait below times out.
                            BoomServiceX.AudioMusicPlayer.start();
                            try {
                                // Condition.signalAll needs the lock held or it throws
                                // IllegalMonitorStateException, so wait up to 3 seconds for it; on
                                // timeout no waiter is woken and isPaused keeps its value.
                                if (BoomServiceX.pauseLocker.tryLock(3,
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
                            Log.d("Engine",
                                    "About to Resume DSP Player");
                            // This player is reached when AudioMusicPlayer is null, already
                            // playing, or isaudioTrack1Playing is false, and it is started without
                            // that flag check.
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
