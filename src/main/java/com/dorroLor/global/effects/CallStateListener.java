/*
 * Watches the phone call state. When a call rings or is answered, it records in
 * BoomServiceX.alreadyPaused whether playback was already paused, then waits on the shared
 * pauseLocker and pauseCondition until another thread signals. The wait starts only if the lock is
 * taken within 3 seconds; the await itself has no timeout. Idle and any other state return at
 * once.
 */
package com.dorroLor.global.effects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.concurrent.TimeUnit;

/**
 * Reacts to the ringing and off-hook call states and ignores all other states.
 */
public class CallStateListener extends PhoneStateListener {
    static SQLiteDatabase database = null;
    static int callCount = 0;
    public static String lastNumber = null;
    public static boolean callActive = false;
    String smsDatabaseName = "SecretSMS";
    String contactsTableName = "Secret_Contacts";
    Cursor smsCursor = null;
    Cursor contactsCursor = null;
    Context context = null;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        try {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // Both branches copy isPaused into alreadyPaused, so the flag holds the paused
                    // state from before the call.
                    if (BoomServiceX.isPaused) {
                        BoomServiceX.alreadyPaused = BoomServiceX.isPaused;
                    } else {
                        BoomServiceX.alreadyPaused = BoomServiceX.isPaused;
                    }
                    // Wait for playback to be paused
                    if (BoomServiceX.pauseLocker.tryLock(3L, TimeUnit.SECONDS)) {
                        try {
                            BoomServiceX.pauseCondition.await();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // Unlocking in finally frees the lock even when await throws, so
                                // later ringing or off-hook events can take it again.
                                BoomServiceX.pauseLocker.unlock();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (BoomServiceX.AudioMusicPlayer == null && BoomServiceX.AudioMusicPlayer2 == null
                            || BoomServiceX.audioManager == null) {
                        return;
                    }
                    return;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // The flag is copied only when paused, so an unpaused off-hook keeps the value
                    // set while ringing.
                    if (BoomServiceX.isPaused) {
                        BoomServiceX.alreadyPaused = BoomServiceX.isPaused;
                    }
                    if (BoomServiceX.pauseLocker.tryLock(3L, TimeUnit.SECONDS)) {
                        try {
                            BoomServiceX.pauseCondition.await();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                BoomServiceX.pauseLocker.unlock();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            // Failures, such as an interrupted tryLock, are printed only when logging is on.
            if (BoomServiceX.isLoggingEnabled) {
                e.printStackTrace();
            }
        }
    }
}
