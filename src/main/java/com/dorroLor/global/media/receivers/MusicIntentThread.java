/*
 * Handles one music-player broadcast Intent on its own thread, updating the player state held in
 * static fields of BoomServiceX and setting its two DSP players to match. The run method first
 * waits up to 200 ms for BoomServiceX.musicIntentReceiverLocker, so these threads handle intents
 * one at a time; if the lock is not obtained in that time, the intent is dropped. While holding
 * the lock, it wakes, starts or replaces the player starter thread through audioThreadLock, then
 * acts on the intent's action. An action containing metachanged refreshes track metadata and may
 * force audio effects, playbackcomplete clears the current song, and playstatechanged updates the
 * playing flag and position. Last, the detected playing state is copied onto AudioMusicPlayer or
 * AudioMusicPlayer2 by resuming or pausing one of them.
 */
package com.dorroLor.global.media.receivers;

import android.content.Intent;
import android.util.Log;

import com.dorroLor.global.effects.AppConfig;
import com.dorroLor.global.effects.BoomServiceX;

import java.util.concurrent.TimeUnit;

/**
 * Each instance carries one intent; calling start() runs the handling off the caller's thread, and
 * all results are written to BoomServiceX's static fields rather than returned.
 */
class MusicIntentThread extends Thread {
    
    /**
     * The broadcast being handled; run reads its action and extras many times but never changes
     * it.
     */
    final Intent intent;
    /**
     * Read only for its logTag, which tags every log line written here.
     */
    final AndroidMusicReceiver receiver;

    MusicIntentThread(AndroidMusicReceiver receiver,Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }
    /**
     * Every exception is caught and printed, so the thread always ends normally, and a failure in
     * one stage does not keep the receiver lock from being released.
     */
    @Override
    public void run() {
        try
        {
            // If another thread holds the lock for more than 200 ms, this intent is skipped with
            // no state change.
            if (BoomServiceX.musicIntentReceiverLocker.tryLock(200, TimeUnit.MILLISECONDS))
            {
                try
                {
                    // Wake or restart the player starter thread if it is not running
                    try
                    {
                        // Only the last branch reads this flag. There the thread is in none of the
                        // WAITING, BLOCKED or TERMINATED states, and among the remaining states
                        // only NEW is not alive, so start() is called only on a thread that has
                        // never run.
                        boolean isStarterAlive = (BoomServiceX.PlayerStarterThread != null) ? BoomServiceX.PlayerStarterThread.isAlive() : false;

                        // WAITING and BLOCKED get the same handling: notifyAll on audioThreadLock,
                        // which must be held while notifying or Java throws
                        // IllegalMonitorStateException.
                        if (BoomServiceX.PlayerStarterThread != null && BoomServiceX.PlayerStarterThread.getState() == Thread.State.WAITING)
                        {
                            synchronized (BoomServiceX.audioThreadLock)
                            {
                                BoomServiceX.audioThreadLock.notifyAll();
                            }
                        }

                        else if (BoomServiceX.PlayerStarterThread != null && BoomServiceX.PlayerStarterThread.getState() == Thread.State.BLOCKED)
                        {
                            synchronized (BoomServiceX.audioThreadLock)
                            {
                                BoomServiceX.audioThreadLock.notifyAll();
                            }
                        }

                        else if (BoomServiceX.PlayerStarterThread != null && BoomServiceX.PlayerStarterThread.getState() == Thread.State.TERMINATED)
                        {
                            // A thread that has ended cannot be started again: a new one is
                            // started in its place.
                            synchronized (BoomServiceX.audioThreadLock)
                            {
                                ((BoomServiceX) BoomServiceX.globalContext).RestartThread();
                            }
                        }

                        else
                        {
                            // If it's dead, raise it back
                            if (!isStarterAlive)
                            {
                                // start() runs under the same monitor as the other branches, so it
                                // cannot overlap a notify or restart done by another thread
                                // holding audioThreadLock.
                                synchronized (BoomServiceX.audioThreadLock)
                                {
                                    BoomServiceX.PlayerStarterThread.start();
                                }
                            }
                        }

                    }
                    catch (Exception e)
                    {
                        // A failure while managing the starter thread is printed, and the intent's
                        // action is still handled below.
                        e.printStackTrace();
                    }

                    try
                    {
                        // The action is matched by substring, so any action string containing
                        // metachanged enters here, whatever its prefix.
                        if (intent.getAction().contains("metachanged"))
                        {
                            // Cleared before the id is read, so when the id block below is
                            // skipped, currentPath stays empty. The later
                            // currentSong.contains(currentPath) test is then true for any
                            // currentSong.
                            BoomServiceX.mediaAppInfo.currentPath = "";

                            // All metadata handling, including the repeat and effects logic, runs
                            // only when the extras hold a non-null id.
                            if(intent.getExtras().get("id")!=null)
                            {
                                // isSamsungPlayer is read here before this intent updates it
                                // below, so this test uses the value left by the previous
                                // metachanged intent.
                                if (!BoomServiceX.isSamsungPlayer)
                                {
                                    try
                                    {
                                        // A missing or non-Boolean playing extra throws here; the
                                        // catch logs it and processing goes on with the id.
                                        BoomServiceX.mediaAppInfo.isPlayerDetected = (Boolean)intent.getExtras().get("playing");
                                        Log.w(this.receiver.logTag,"MediaInfo.IsPlaying: "+BoomServiceX.mediaAppInfo.isPlayerDetected);
                                    }
                                    catch (Exception e)
                                    {
                                        Log.w(this.receiver.logTag,"intent.getExtras().get(playing): nothing or null");
                                        e.printStackTrace();
                                    }

                                    // String.valueOf turns a null extra into the text "null",
                                    // which the second test rejects; any other value, whatever its
                                    // type, is stored as its string form.
                                    if (String.valueOf(intent.getExtras().get("id")) != null && !String.valueOf(intent.getExtras().get("id")).equalsIgnoreCase("null"))
                                    {
                                        Log.w(this.receiver.logTag, "MediaInfo.TrackID not null");
                                        BoomServiceX.mediaAppInfo.currentPath = String.valueOf(intent.getExtras().get("id"));
                                    }
                                    Log.w(this.receiver.logTag, "MediaInfo.TrackID: " + BoomServiceX.mediaAppInfo.currentPath);
                                    BoomServiceX.mediaAppInfo.manufacturerName = "OEM";
                                    // An id of 7 or more characters marks a player as active,
                                    // overriding the playing extra: "1234567" sets
                                    // isPlayerDetected to true even when playing was false, while
                                    // "123456" keeps the extra's value.
                                    if (BoomServiceX.mediaAppInfo.currentPath.length() >= 7)
                                    {
                                        BoomServiceX.mediaAppInfo.isPlayerDetected = true;
                                    }
                                    // album receives the albumId extra and artist receives the
                                    // track extra. The finally block reads duration again, so
                                    // currentDuration is refreshed even when a read in the try
                                    // throws.
                                    try
                                    {
                                        try
                                        {
                                            BoomServiceX.mediaAppInfo.album = String.valueOf(intent.getExtras().get("albumId"));
                                            BoomServiceX.mediaAppInfo.artist = String.valueOf(intent.getExtras().get("track"));
                                            BoomServiceX.mediaAppInfo.currentDuration = String.valueOf(intent.getExtras().get("duration"));
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    finally
                                    {
                                        try
                                        {
                                            BoomServiceX.mediaAppInfo.currentDuration = String.valueOf(intent.getExtras().get("duration"));
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                                // Samsung Players have this unique intent value
                                BoomServiceX.isSamsungPlayer = intent.getExtras().containsKey("base_uri");

                                // The metadata above is only collected here; the repeat check,
                                // replay decision and effects forcing below decide what this
                                // intent triggers.
                                Log.w(this.receiver.logTag, "Current Meta: "+BoomServiceX.currentSong);

                                // Stays true unless the same action repeats while the playing DSP
                                // player is inside the duplicate window computed below.
                                boolean allowReplay = true;

                                // When the same action repeats, the DSP player's position is
                                // checked to spot a burst of duplicates.
                                if (BoomServiceX.mediaAppInfo.lastAction.contains(intent.getAction()))
                                {
                                    // Stays 0 when neither DSP player applies, and 0 is outside
                                    // the 1 to 19 window, so replay stays allowed.
                                    int currentTrackPosition = 0;
                                    if (BoomServiceX.AudioMusicPlayer != null && BoomServiceX.isaudioTrack1Playing) {
                                            // Whole units of 1000 minus 4. A position of 12500
                                            // gives 12 - 4 = 8, inside the window, so the repeat
                                            // counts as a duplicate; 3000 gives -1 and 24000 gives
                                            // 20, both allowed. The window therefore covers
                                            // positions 5000 to 23999.
                                            currentTrackPosition = BoomServiceX.AudioMusicPlayer.getCurrentPosition() / 1000 - 4;
                                    }
                                    else if (BoomServiceX.AudioMusicPlayer2 != null && !BoomServiceX.isaudioTrack1Playing) {
                                            currentTrackPosition = BoomServiceX.AudioMusicPlayer2.getCurrentPosition() / 1000 - 4;
                                    }

                                    //Is this a spam action fired too fast in a short time?

                                    if (currentTrackPosition >= 1 && currentTrackPosition < 20) {
                                        allowReplay = false;

                                        Log.e(this.receiver.logTag, "Looks like this intent was fired again too soon, lets disregard.");
                                    }

                                    Log.e(this.receiver.logTag, "Current Track Position: " + currentTrackPosition);
                                }

                                // Substring match: the same track is assumed when currentSong
                                // contains the current id anywhere. When allowReplay was cleared
                                // for a duplicate, currentSong is kept.
                                if (BoomServiceX.currentSong.contains(BoomServiceX.mediaAppInfo.currentPath))
                                {
                                    if (allowReplay)
                                    {
                                        BoomServiceX.currentSong = ""; //Allows replay of same track
                                        BoomServiceX.BoomLogger.logDebug(this.receiver.logTag, "Possible Track Repeat " + BoomServiceX.currentSong, true, true);
                                    }
                                }
                                boolean doProfileChange = true;
                                // Effects are forced only when aggressive detection is on and
                                // advanced mode is off; otherwise doProfileChange stays true and
                                // only lastAction is recorded.
                                if (BoomServiceX.sharedMediaPrefs.getBoolean("toggle_aggressive_detection", false) && !BoomServiceX.sharedMediaPrefs.getBoolean("toggle_advanced_mode", false))
                                {

                                    if (BoomServiceX.mediaAppInfo.lastAction.contains(intent.getAction()))
                                    {
                                        if (!AppConfig.prefs.contains("IntentLastShown"))
                                        {
                                            // Seeding the stamp on first use makes timeLength
                                            // about zero, so the first repeat ever falls inside
                                            // the 3 s window and forces effects.
                                            AppConfig.prefs.edit().putLong("IntentLastShown", System.currentTimeMillis()).commit();
                                        }
                                        // Example: a stamp 2000 ms old gives 2000 < 3000 and
                                        // forces effects again; one 4500 ms old takes the else
                                        // branch.
                                        long timeLength = System.currentTimeMillis() - AppConfig.prefs.getLong("IntentLastShown", 0);
                                        BoomServiceX.BoomLogger.logDebug(this.receiver.logTag, "timeLength: "+timeLength, true, true);
                                        long timeThresHold = 3 * 1000;
                                        BoomServiceX.BoomLogger.logDebug(this.receiver.logTag, "timeThresHold: "+timeThresHold, true, true);
                                        // A repeat within 3 s of the last recorded intent forces
                                        // the effects again. A later repeat clears lastAction
                                        // and skips the profile change, so the next identical
                                        // action is treated as new. Every branch restamps
                                        // IntentLastShown, so the window runs from the most recent
                                        // intent.
                                        if (timeLength < timeThresHold)
                                        {
                                            doProfileChange = true;
                                            BoomServiceX.BoomLogger.logDebug(this.receiver.logTag, "Force our Audio Effects here (Timer)."+BoomServiceX.currentSong, true, true);

                                            BoomServiceX.forceAudioEffects();
                                            AppConfig.prefs.edit().putLong("IntentLastShown", System.currentTimeMillis()).commit();
                                        }
                                        else
                                        {
                                            doProfileChange = false;
                                            BoomServiceX.mediaAppInfo.lastAction = "";
                                            AppConfig.prefs.edit().putLong("IntentLastShown", System.currentTimeMillis()).commit();
                                            BoomServiceX.BoomLogger.logDebug(this.receiver.logTag, "Cannot Force Audio Effects again so soon."+BoomServiceX.currentSong, true, true);
                                        }
                                    }
                                    else
                                    {
                                        // A different action from the last one always forces
                                        // effects at once and starts a new 3 s window.
                                        AppConfig.prefs.edit().putLong("IntentLastShown", System.currentTimeMillis()).commit();
                                        BoomServiceX.BoomLogger.logDebug(this.receiver.logTag, "Force our Audio Effects here."+BoomServiceX.currentSong, true, true);
                                        doProfileChange = true;
                                        BoomServiceX.forceAudioEffects();
                                    }

                                }

                                // In the slow-repeat branch lastAction stays cleared.
                                if (doProfileChange)
                                    BoomServiceX.mediaAppInfo.lastAction = intent.getAction();

                                Log.w(this.receiver.logTag, "Metachanged: " + BoomServiceX.mediaAppInfo.currentPath);
                            }
                            // Runs for every metachanged intent, even one without an id: 1 when no
                            // player is detected, otherwise 0.
                            if (!BoomServiceX.mediaAppInfo.isPlayerDetected) BoomServiceX.mediaAppInfo.lastPlayStartTime = 1;
                            else
                                BoomServiceX.mediaAppInfo.lastPlayStartTime = 0; //Set the play start time to 0

                        }
                        // Checked separately from metachanged rather than as an else, so an action
                        // containing both substrings runs both blocks.
                        if (intent.getAction().contains("playbackcomplete")) {
                            // With currentSong empty, a later currentSong.contains(currentPath)
                            // test is true only when currentPath is also empty.
                            BoomServiceX.currentSong = "";
                            Log.w(this.receiver.logTag, "playbackcomplete");
                            BoomServiceX.mediaAppInfo.lastAction = intent.getAction();
                        }

                        Log.w(this.receiver.logTag, "TrackID: " + BoomServiceX.mediaAppInfo.currentPath);
                        Log.w(this.receiver.logTag, "EstPosition: "+BoomServiceX.mediaAppInfo.lastPlayStartTime);
                        if (intent.getAction().contains("playstatechanged")) {
                            Log.w(this.receiver.logTag, "playstatechanged");
                            BoomServiceX.mediaAppInfo.lastAction = intent.getAction();
                            // Unlike the metachanged read, this cast has no local catch; if it
                            // throws, the outer handler ends this intent before the DSP players
                            // are touched.
                            BoomServiceX.mediaAppInfo.isPlayerDetected = (Boolean)intent.getExtras().get("playing");
                            // isPaused is only set to true here; it is cleared below when a DSP
                            // player is resumed and pauseLocker is obtained.
                            if(!BoomServiceX.mediaAppInfo.isPlayerDetected)
                                BoomServiceX.isPaused = !BoomServiceX.mediaAppInfo.isPlayerDetected;

                            Log.w(this.receiver.logTag,"MediaInfo.IsPlaying: "+BoomServiceX.mediaAppInfo.isPlayerDetected);
                            if(BoomServiceX.mediaAppInfo.isPlayerDetected){
                                // Here only ids shorter than 7 characters are stored, the opposite
                                // of the metachanged length test. "42" replaces currentPath, while
                                // "1234567" leaves the previous value.
                                if (String.valueOf(intent.getExtras().get("id"))!=null && String.valueOf(intent.getExtras().get("id")).length() < 7 && !String.valueOf(intent.getExtras().get("id")).equalsIgnoreCase("null"))
                                {
                                    Log.w(this.receiver.logTag, "MediaInfo.TrackID (playstateintent) not null");
                                    BoomServiceX.mediaAppInfo.currentPath = String.valueOf(intent.getExtras().get("id"));
                                    Log.w(this.receiver.logTag, "MediaInfo.TrackID (playstateintent): " + intent.getExtras().get("id"));
                                }
                                try{
                                    // The position extra is parsed from its string form; a missing
                                    // or non-numeric value throws and skips the album, artist and
                                    // duration reads after it.
                                    BoomServiceX.mediaAppInfo.currentPlayerPosition = Long.valueOf(intent.getExtras().get("position").toString());
                                    BoomServiceX.mediaAppInfo.album = String.valueOf(intent.getExtras().get("albumId"));
                                    BoomServiceX.mediaAppInfo.artist = String.valueOf(intent.getExtras().get("track"));
                                    BoomServiceX.mediaAppInfo.currentDuration = String.valueOf(intent.getExtras().get("duration"));
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }

                            }

                            // Compared case-insensitively with currentSong; a differing id sets
                            // the start flag from the playing state.
                            if(BoomServiceX.mediaAppInfo.currentPath!=null && !BoomServiceX.currentSong.equalsIgnoreCase(BoomServiceX.mediaAppInfo.currentPath))
                            {
                                if (!BoomServiceX.mediaAppInfo.isPlayerDetected)
                                    BoomServiceX.mediaAppInfo.lastPlayStartTime = 1;
                                else
                                    BoomServiceX.mediaAppInfo.lastPlayStartTime = 0; //Set the play start time to 0
                            }


                            // Any 1 left by the block above or by earlier handling is reset here,
                            // so after a playstatechanged intent lastPlayStartTime is always 0.
                            if(BoomServiceX.mediaAppInfo.lastPlayStartTime == 1)
                            {
                                BoomServiceX.mediaAppInfo.lastPlayStartTime = 0; //Set the play start time to 0
                            }

                        }
                        // Mirrors the detected state onto the DSP players. Nothing changes while
                        // ischeckShouldRestartCalled is set, and only the first player found in
                        // the needed state is touched. AudioMusicPlayer is resumed only while it
                        // holds the track (isaudioTrack1Playing).
                        if (BoomServiceX.mediaAppInfo.isPlayerDetected) {

                            if(!BoomServiceX.ischeckShouldRestartCalled)
                            {

                                if (BoomServiceX.AudioMusicPlayer !=null && BoomServiceX.isaudioTrack1Playing && !BoomServiceX.AudioMusicPlayer.isPlaying()) {
                                    Log.d(this.receiver.logTag, "About to Resume DSP Player");

                                    // The player is started before the pause lock is requested, so
                                    // it resumes even if the 3 s wait fails; only the
                                    // pauseCondition signal and the isPaused reset depend on
                                    // getting the lock.
                                    BoomServiceX.AudioMusicPlayer.start();
                                    try {
                                        // Waiters on pauseCondition are woken, and isPaused
                                        // cleared, only while pauseLocker is held. The unlock in
                                        // finally runs only after a successful tryLock.
                                        if(BoomServiceX.pauseLocker.tryLock(3, TimeUnit.SECONDS)){
                                            try {
                                                BoomServiceX.pauseCondition.signalAll();
                                                BoomServiceX.isPaused = false;
                                            } catch (RuntimeException e){
                                                e.printStackTrace();
                                            } finally {
                                                BoomServiceX.pauseLocker.unlock();
                                            }
                                        }else Log.d(this.receiver.logTag, "Failed to retrieve DSP Player pauseLocker");
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                else if(BoomServiceX.AudioMusicPlayer2 != null && !BoomServiceX.AudioMusicPlayer2.isPlaying()) {
                                    Log.d(this.receiver.logTag, "About to Resume DSP Player");

                                    BoomServiceX.AudioMusicPlayer2.start();
                                    try {
                                        if(BoomServiceX.pauseLocker.tryLock(3, TimeUnit.SECONDS)){
                                            try {
                                                BoomServiceX.pauseCondition.signalAll();
                                                BoomServiceX.isPaused = false;
                                            } catch (RuntimeException e){
                                                e.printStackTrace();
                                            } finally {
                                                BoomServiceX.pauseLocker.unlock();
                                            }
                                        }else Log.d(this.receiver.logTag, "Failed to retrieve DSP Player pauseLocker");
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        else {
                            if(!BoomServiceX.ischeckShouldRestartCalled)
                            {

                                // Pausing does not test isaudioTrack1Playing: whichever player is
                                // playing is paused, AudioMusicPlayer first. previousPos takes the
                                // position last stored from a playstatechanged intent.
                                if (BoomServiceX.AudioMusicPlayer !=null && BoomServiceX.AudioMusicPlayer.isPlaying()) {
                                    Log.d(this.receiver.logTag, "About to Pause DSP Player");
                                    BoomServiceX.AudioMusicPlayer.pause();
                                    BoomServiceX.isPaused = true;
                                    BoomServiceX.previousPos = BoomServiceX.mediaAppInfo.currentPlayerPosition;
                                }
                                else if(BoomServiceX.AudioMusicPlayer2 != null && BoomServiceX.AudioMusicPlayer2.isPlaying()) {
                                    Log.d(this.receiver.logTag, "About to Pause DSP Player");
                                    BoomServiceX.AudioMusicPlayer2.pause();
                                    BoomServiceX.isPaused = true;
                                    BoomServiceX.previousPos = BoomServiceX.mediaAppInfo.currentPlayerPosition;
                                }
                            }
                        }
                    }

                    catch (Exception e) {
                        // An exception anywhere in action handling skips the rest of it, including
                        // the DSP player update, but the finally block still releases the receiver
                        // lock.
                        e.printStackTrace();
                    }
                }
                finally {
                    try{
                        // Reached only after tryLock succeeded, so each successful lock is matched
                        // by exactly one unlock.
                        BoomServiceX.musicIntentReceiverLocker.unlock();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        }
        catch (RuntimeException e){
            e.printStackTrace();
        } catch (Exception e){
            // An interrupt during the 200 ms lock wait arrives here as InterruptedException, and
            // the thread ends without handling the intent.
            e.printStackTrace();
        }
    }

}
