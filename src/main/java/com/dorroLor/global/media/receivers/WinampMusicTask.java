/*
 * Keeps BoomServiceX's shared play state and its DSP players in step with one player broadcast.
 * run restarts the player starter thread when it is not running or looks stuck. It records
 * isplaying and id from metachanged and playbackcomplete actions. It acts on playstatechanged only
 * after a metachanged reported the player stopped, and in that case may send togglepause. Finally
 * it pauses or starts one of the two DSP players, all under the mediaAppInfo monitor.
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
 * One task per broadcast; run executes only after start(), and the same instance cannot be started
 * again.
 */
class WinampMusicTask extends Thread {
	/**
	 * Handles a single broadcast of the Winamp player on its own thread.
	 */
	WinampMusicTask(final WinampMusicReceiver receiver, final Intent intent, final Context context) {
		super();
		this.receiver = receiver;
		this.intent = intent;
		this.context = context;
	}

	final Intent intent;
	/**
	 * Needed only to launch LockScreen from a metachanged broadcast.
	 */
	final Context context;
	final WinampMusicReceiver receiver;

	@Override
	public void run() {
		// Broadcasts close together run at once; the threads of all the players take turns here.
		synchronized (BoomServiceX.mediaAppInfo) {
		// Restart the player starter thread when it is stuck, finished or not running
		try {
			boolean isStarterAlive = false;
			if (BoomServiceX.PlayerStarterThread != null) {
				isStarterAlive = BoomServiceX.PlayerStarterThread.isAlive();
			}
			// Restarts on WAITING, BLOCKED or TERMINATED, and through !isStarterAlive on a null or NEW
			// thread. TIMED_WAITING and RUNNABLE leave it alone.
			if (BoomServiceX.PlayerStarterThread != null
					&& BoomServiceX.PlayerStarterThread.getState() == Thread.State.WAITING) {
				((BoomServiceX)BoomServiceX.globalContext).RestartThread();
			} else if (BoomServiceX.PlayerStarterThread != null
					&& BoomServiceX.PlayerStarterThread.getState() == Thread.State.BLOCKED) {
				((BoomServiceX)BoomServiceX.globalContext).RestartThread();
			} else if (BoomServiceX.PlayerStarterThread != null
					&& BoomServiceX.PlayerStarterThread.getState() == Thread.State.TERMINATED) {
				((BoomServiceX)BoomServiceX.globalContext).RestartThread();
			} else if (!isStarterAlive) {
				((BoomServiceX)BoomServiceX.globalContext).RestartThread();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception here, including a NullPointerException from a null action or missing
		// extras, ends handling at the catch below.
		try {
			if (intent.getAction().contains("metachanged")) {

				BoomServiceX.mediaAppInfo.isPlayerDetected = (Boolean) intent.getExtras().get("isplaying");
				// A missing id is stored as the text "null" by String.valueOf.
				BoomServiceX.mediaAppInfo.currentPath = String.valueOf(intent.getExtras().get("id"));
				
				// A 1 here is what later admits a playstatechanged; a 0 makes those broadcasts be
				// ignored.
				if (BoomServiceX.mediaAppInfo.isPlayerDetected == false) {
					BoomServiceX.mediaAppInfo.lastPlayStartTime = 1;
				} else {
					BoomServiceX.mediaAppInfo.lastPlayStartTime = 0;
				}
				if (LockScreen_Intent.instance == null) {
					Intent i = new Intent(context, LockScreen.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("ScreenOnOff", false);
					context.startActivity(i);
				}
				
			}
			
			if (intent.getAction().contains("playbackcomplete")) {
				// Only isPlayerDetected changes; the path and the flag keep their values.
				BoomServiceX.mediaAppInfo.isPlayerDetected = (Boolean) intent.getExtras().get("isplaying");
			}

			if (intent.getAction().contains("playstatechanged")) {
				// Example: a metachanged with isplaying false sets the flag to 1. A
				// playstatechanged with isplaying true and id 5, while currentSong is 3, then sets
				// it to 0 and sends togglepause. A further playstatechanged is skipped because 0
				// is not above 0, so the sync below uses the last recorded isPlayerDetected.
				if (BoomServiceX.mediaAppInfo.lastPlayStartTime > 0) {
					BoomServiceX.mediaAppInfo.isPlayerDetected = (Boolean) intent.getExtras().get("isplaying");
					BoomServiceX.mediaAppInfo.currentPath = String.valueOf(intent.getExtras().get("id"));
					if (BoomServiceX.mediaAppInfo.currentPath != null
							&& !BoomServiceX.currentSong.equalsIgnoreCase(BoomServiceX.mediaAppInfo.currentPath)) {
						if (BoomServiceX.mediaAppInfo.isPlayerDetected == false) {
							BoomServiceX.mediaAppInfo.lastPlayStartTime = 1;
						} else {
							BoomServiceX.mediaAppInfo.lastPlayStartTime = 0;
							 // togglepause is sent only when a playing state is reported for a
							 // path other than currentSong.
							 BoomServiceX.executeAndroidPlayerCommand("togglepause");

						}
					}
					// Whichever branch ran, a handled playstatechanged leaves the flag at 0 until
					// the next stopped metachanged.
					if (BoomServiceX.mediaAppInfo.lastPlayStartTime == 1) {
						BoomServiceX.mediaAppInfo.lastPlayStartTime = 0;
					}
				}
			}

			// Follow the external player's state with the DSP player
			if (BoomServiceX.mediaAppInfo.isPlayerDetected == false) {
				// With ischeckShouldRestartCalled true, both DSP players are left as they are.
				if (BoomServiceX.ischeckShouldRestartCalled == false) {
					// At most one player is paused; AudioMusicPlayer2 is tried only when the first
					// is null or not playing.
					if (BoomServiceX.AudioMusicPlayer != null && BoomServiceX.AudioMusicPlayer.isPlaying()) {
						Log.d("Engine", "About to Pause DSP Player");
						BoomServiceX.AudioMusicPlayer.pause();
						BoomServiceX.isPaused = true;
					} else if (BoomServiceX.AudioMusicPlayer2 != null
							&& BoomServiceX.AudioMusicPlayer2.isPlaying()) {
						Log.d("Engine", "About to Pause DSP Player");
						BoomServiceX.AudioMusicPlayer2.pause();
						BoomServiceX.isPaused = true;
					}
				}
			} else {
				if (BoomServiceX.ischeckShouldRestartCalled == false) {

					// AudioMusicPlayer is resumed only while it holds the track.
					if (BoomServiceX.AudioMusicPlayer != null && BoomServiceX.isaudioTrack1Playing && !BoomServiceX.AudioMusicPlayer.isPlaying()) {
						Log.d("Engine", "About to Resume DSP Player");
						BoomServiceX.AudioMusicPlayer.start();
						try {
							// Bounded three-second wait for pauseLocker. On timeout the player
							// still runs, but isPaused keeps its value and nothing waiting on
							// pauseCondition is woken.
							if (BoomServiceX.pauseLocker.tryLock(3, TimeUnit.SECONDS)) {
								try {
									BoomServiceX.pauseCondition.signalAll();
									BoomServiceX.isPaused = false;
								} catch (RuntimeException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									try {
										// Released in finally, so a throwing signalAll does not
										// leave the lock held.
										BoomServiceX.pauseLocker.unlock();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						} catch (Exception e) {
							// An interrupt during tryLock raises InterruptedException, which ends
							// up here.
							e.printStackTrace();
						}
					} else if (BoomServiceX.AudioMusicPlayer2 != null && !BoomServiceX.AudioMusicPlayer2.isPlaying()) {
						Log.d("Engine", "About to Resume DSP Player");
						BoomServiceX.AudioMusicPlayer2.start();
						try {
							if (BoomServiceX.pauseLocker.tryLock(3, TimeUnit.SECONDS)) {
								try {
									BoomServiceX.pauseCondition.signalAll();
									BoomServiceX.isPaused = false;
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
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}
}
