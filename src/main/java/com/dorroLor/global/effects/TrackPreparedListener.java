/*
 * Handles the player's prepared callback for a new track. It clears the opening flag and resets
 * position and pause state in the static fields of BoomServiceX, then reads the duration and
 * playback rate from AudioMusicPlayer2 and stores the track as the current playlist item. Next it
 * starts a fresh DroidAudioTask and logs how long the track took to start. The seek, when one was
 * requested at construction, comes last, after all of that shared state is set.
 */
package com.dorroLor.global.effects;

import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;
import dorroLor.beatbox.media.flash.AppState.TrackInfo;

// Fires whenever a track is prepared and about to play
final class TrackPreparedListener implements FFmpegPlayer.OnPreparedListener {

	/**
	 * When true, onPrepared ends by seeking to seekSeconds, scaled by 1000 for seekTo.
	 */
	final boolean seekOnStart;
	final int seekSeconds;
	final TrackInfo item;

	TrackPreparedListener(final TrackInfo item, final boolean seekOnStart, final int seekSeconds) {
		this.item = item;
		this.seekOnStart = seekOnStart;
		this.seekSeconds = seekSeconds;
	}

	@Override
	public void onPrepared(final FFmpegPlayer mp) {
		// Only IllegalStateException is caught here, so any other exception leaves onPrepared
		// without finishing the rest of the steps.
		try {
			// Signal to allowing playing mediaplayer again
			BoomServiceX.isOpeningNewTrack = false;

			BoomServiceX.setDSPEQValues();
			// Reset some variables for the next track
			BoomServiceX.globalTrackPos = BoomServiceX.currentPosTrack2 = BoomServiceX.mPlayerCurrentPos = 0;

			BoomServiceX.isaudioTrack1Playing = BoomServiceX.isPaused = false;
			// The three duration fields take the same value, and they are overwritten with 60 when
			// the toggle_file_stream preference is on.
			BoomServiceX.mDuration = BoomServiceX.AudioMusicPlayer2.getDuration() / 1000;
			BoomServiceX.mDuration1 = BoomServiceX.AudioMusicPlayer2.getDuration() / 1000;
			BoomServiceX.mDuration2 = BoomServiceX.AudioMusicPlayer2.getDuration() / 1000;

			// Match the player's playback rate
			BoomServiceX.rate = BoomServiceX.AudioMusicPlayer2.getPlaybackRate();

			BoomServiceX.IsStartingNewMedia = BoomServiceX.IsSongCompleted = false;
			if (item.getPlaying()) {
				// The bit rate is only read for an item that reports playing, and a failure here
				// is swallowed, so bitRate keeps its old value and setup goes on.
				try {
					BoomServiceX.ytAudioDownloadTasker.bitRate = FFmpegPlayer.getAudioBitRate();
				} catch (Exception ex) {
				}
			}
			if (BoomServiceX.cacheTasker != null) {
				if (item.getPlaying()) {
					BoomServiceX.cacheTasker.bitRate = FFmpegPlayer.getAudioBitRate();
				}
			}

			// Set static duration for stream test
			if (BoomServiceX.sharedMediaPrefs != null && BoomServiceX.sharedMediaPrefs.getBoolean("toggle_file_stream", false) == true)
				BoomServiceX.mDuration = BoomServiceX.mDuration1 = BoomServiceX.mDuration2 = 60;

			BoomServiceX.AlbumID = item.getDateAdded();
			// Duration used as genre
			item.setGenre("" + BoomServiceX.mDuration);

			BoomServiceX.Current_Playlist_Item = item;

			BoomServiceX.droidAudioTask = new BoomServiceX.DroidAudioTask(BoomServiceX.globalContext);
			BoomServiceX.droidAudioTask.start();
			// This depends on trackStartTime having been set when the track began opening; elapsed
			// is in milliseconds, so 2500 is logged as 2 on the seconds line because long division
			// drops the remainder.
			final long elapsed = System.currentTimeMillis() - BoomServiceX.trackStartTime;
			BoomServiceX.BoomLogger.logWarning("FFMPEG", "Track started in: " + elapsed, false, true);
			BoomServiceX.BoomLogger.logWarning("FFMPEG", "Track started in (secs): " + elapsed / 1000, false, true);

			// The seek runs only after the task has started, so for a seekSeconds of 30 the player
			// moves to 30000.
			if (seekOnStart)
				BoomServiceX.AudioMusicPlayer2.seekTo(seekSeconds * 1000);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
