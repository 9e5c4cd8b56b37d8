/*
 * Shared flag saying whether a video is playing, reached through the static current handle.
 */
package dorroLor.beatbox.media.flash;

/**
 * Handle on the video player while one plays; null when none does.
 */
public class PlaybackController {

	public static PlaybackController current = null;

	boolean videoPlaying = false;

	public boolean isVideoPlaying() {
		return videoPlaying;
	}
}
