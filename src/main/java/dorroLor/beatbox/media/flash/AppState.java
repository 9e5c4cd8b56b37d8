/*
 * Holds process-wide static state shared between screens, plus the plain TrackInfo bean used for
 * media items. Nothing here is synchronized. getScreenLayoutSize reads the current configuration
 * on every call rather than caching it.
 */
package dorroLor.beatbox.media.flash;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Shared app state: the media item bean, the screen size bucket, and the thread that waits to be
 * woken when an activity comes back.
 */
public class AppState {

	// A thread parked until an activity result or resume interrupts it
	public static Thread loaderThread = null;

	/** The screen layout size: 1 small, 2 normal, 3 large, 4 xlarge. */
	public static int getScreenLayoutSize(Context context) {
		// Masks out the size bits of screenLayout, so a large screen still yields 3 when other
		// layout bits are also set.
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	/** One media item: a local track, or a video with its stream urls. */
	public static class TrackInfo {
		/**
		 * rating and thumbnailUrl have no setters here, so only code in this package can assign
		 * them. Every string stays null until it is set.
		 */
		String title, artist, genre, rating, thumbnailUrl, mediaType, artworkUrl, displayName, shortName, folder;
		/**
		 * Stays 0 until setDateAdded is called, and is stored exactly as given.
		 */
		long dateAdded = 0;
		/**
		 * All three flags start false. playing and corrupt have getters only, so only code in this
		 * package changes them.
		 */
		boolean playing = false, selected = false, corrupt = false;

		public boolean getPlaying() {
			return playing;
		}

		public long getDateAdded() {
			return dateAdded;
		}

		public void setDateAdded(long dateAdded) {
			this.dateAdded = dateAdded;
		}

		public void setGenre(String genre) {
			this.genre = genre;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getArtist() {
			return artist;
		}

		public void setArtist(String artist) {
			this.artist = artist;
		}

		public String getRating() {
			return rating;
		}

		public String getThumbnailUrl() {
			return thumbnailUrl;
		}

		public String getMediaType() {
			return mediaType;
		}

		public void setMediaType(String mediaType) {
			this.mediaType = mediaType;
		}

		public String getArtworkUrl() {
			return artworkUrl;
		}

		public void setArtworkUrl(String artworkUrl) {
			this.artworkUrl = artworkUrl;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public String getShortName() {
			return shortName;
		}

		public void setShortName(String shortName) {
			this.shortName = shortName;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public boolean isCorrupt() {
			return corrupt;
		}

		public void setFolder(String folder) {
			this.folder = folder;
		}
	}
}
