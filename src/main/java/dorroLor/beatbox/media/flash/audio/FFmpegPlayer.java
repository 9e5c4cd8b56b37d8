/*
 * MediaPlayer subclass that adds a prepared callback typed to itself and records the bit rate of
 * the last data source. It also keeps static engine flags. Its static helpers read and write the
 * user's point total in ObscuredPreferences and compare that total with the tier thresholds to
 * decide what is unlocked.
 */
package dorroLor.beatbox.media.flash.audio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import com.dorroLor.global.effects.ObscuredPreferences;

/**
 * The player that plays the external player's track in Ultra mode, with the engine's output flags,
 * and the user's points and reward tiers.
 */
public class FFmpegPlayer extends MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(FFmpegPlayer mp);
	}

	static int writeType = 0, videoMode = 0, audioBitRate = 0;

	public void setOnPreparedListener(final OnPreparedListener listener) {
		// Wraps the listener so it receives this FFmpegPlayer rather than the plain MediaPlayer
		// the platform passes back.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				listener.onPrepared(FFmpegPlayer.this);
			}
		});
	}

	@Override
	public void setDataSource(Context context, Uri uri) throws IOException {
		super.setDataSource(context, uri);
		// A separate retriever reads the bit rate after the player has its source; audioBitRate is
		// static, so the last source set on any instance wins.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(context, uri);
			audioBitRate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
		} catch (Exception e) {
			// Missing metadata comes back as null, which parseInt rejects, so a file without a
			// readable bit rate reports 0.
			audioBitRate = 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public float getPlaybackRate() {
		try {
			// getPlaybackParams throws when the player's state does not allow the call; normal
			// speed 1.0 is returned then.
			return getPlaybackParams().getSpeed();
		} catch (Exception e) {
			return 1.0f;
		}
	}

	// 1 while the screens show the effects, 0 otherwise
	public static void setWriteType(int type) {
		writeType = type;
	}

	public static void setVideoMode(int mode) {
		videoMode = mode;
	}

	public static int getAudioBitRate() {
		return audioBitRate;
	}

	// Points run 0..10000, five stars of 2000 each
	static final String POINTS_KEY = "user_points_total";
	// Tier 1: five stars (3D stereo), tier 2: three stars (Ultra bass and treble), tier 3: two stars (Ultra EQ)
	static final int[] TIER_POINTS = {10000, 6000, 4000};

	public static int getPoint(ObscuredPreferences preferences) {
		return preferences.getInt(POINTS_KEY, 0);
	}

	public static void putPoint(ObscuredPreferences preferences, int total) {
		preferences.putInt(POINTS_KEY, total);
	}

	public static boolean getAppVersionBool(ObscuredPreferences preferences, int tier) {
		// Tiers are 1-based indexes into TIER_POINTS, and anything outside 1..3 is false. Example:
		// 6000 points passes tier 2 (6000) and tier 3 (4000) but fails tier 1 (10000).
		return tier >= 1 && tier <= TIER_POINTS.length && getPoint(preferences) >= TIER_POINTS[tier - 1];
	}

	// No account is a tester account
	public static boolean checkDebugAccount(String accountName) {
		return false;
	}

	/**
	 * True when the app store (or the given package) is not on the device, so nothing that needs
	 * it is offered.
	 */
	public static boolean AppManager(int mode, String packageName, PackageManager packageManager) {
		try {
			// A null packageName throws NullPointerException here, because its length is read
			// before the lookup.
			packageManager.getPackageInfo(packageName.length() == 0 ? "com.android.vending" : packageName, 0);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}
}
