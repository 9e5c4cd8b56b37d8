/*
 * Owns one static Equalizer and one static Virtualizer, guarded by the class lock.
 * setSessionEnabled releases the old pair, creates new effects on the session, then calls
 * BoomServiceX.setDSPEQValues, which feeds setBandLevels and setVirtualizer. Both of those do
 * nothing while their effect is null.
 */
package com.dorroLor.global.effects;

import android.content.Context;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;

/**
 * The normal mode effects on an audio session: an Equalizer for the ten bars and a
 * Virtualizer for the stereo width.
 */
public class AudioEffectParams {

	// Centre frequencies (Hz) of the ten bars
	static final int[] BAR_FREQUENCIES = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

	static Equalizer equalizer = null;
	static Virtualizer virtualizer = null;

	/**
	 * Creates the effects on the session and applies the stored values, or releases them when
	 * enabled is false.
	 */
	public static void setSessionEnabled(Context context, String packageName, int audioSession, boolean enabled) {
		synchronized (AudioEffectParams.class) {
			try {
				if (equalizer != null)
					equalizer.release();
				if (virtualizer != null)
					virtualizer.release();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared in finally, so a failed release still leaves no stale effect behind.
				equalizer = null;
				virtualizer = null;
			}
			if (!enabled)
				return;
			try {
				equalizer = new Equalizer(0, audioSession);
				equalizer.setEnabled(true);
				virtualizer = new Virtualizer(0, audioSession);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		BoomServiceX.BoomLogger.logDebug("AudioEffectParams", "Effects on session " + audioSession + " for " + packageName, false, true);
		BoomServiceX.setDSPEQValues();
	}

	/**
	 * Bars run 0..120 with 60 at 0 dB in 0.25 dB steps; the preamp is Ultra mode's alone. Each bar
	 * goes to the equalizer band whose centre is nearest; a band takes the mean of its bars, or the
	 * nearest bar when it has none.
	 */
	static synchronized void setBandLevels(int[] bars) {
		if (equalizer == null)
			return;
		try {
			short bands = equalizer.getNumberOfBands();
			short[] range = equalizer.getBandLevelRange();
			int[] centres = new int[bands];
			// getCenterFreq reports milliHertz, so dividing by 1000 gives Hz, the same unit as
			// BAR_FREQUENCIES.
			for (short b = 0; b < bands; b++)
				centres[b] = equalizer.getCenterFreq(b) / 1000;
			int[] sum = new int[bands], count = new int[bands];
			for (int i = 0; i < bars.length; i++) {
				int band = nearest(BAR_FREQUENCIES[i], centres);
				sum[band] += (bars[i] - 60) * 25;
				count[band]++;
			}
			for (short b = 0; b < bands; b++) {
				// Example: bar 80 gives (80-60)*25 = 500 millibels, which is +5 dB. Bars at 31 and
				// 62 Hz that are both nearest one band give it the mean of their levels.
				int level = count[b] > 0 ? sum[b] / count[b] : (bars[nearest(centres[b], BAR_FREQUENCIES)] - 60) * 25;
				// The level is clamped to the device's band range before the cast to short.
				equalizer.setBandLevel(b, (short) Math.max(range[0], Math.min(range[1], level)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Index of the frequency in candidates nearest to hz on a log scale. */
	static int nearest(int hz, int[] candidates) {
		int nearest = 0;
		// Comparing |ln(ratio)| treats octaves equally: for 125 Hz between 60 and 230, |ln 0.48| =
		// 0.73 and |ln 1.84| = 0.61, so 230 wins; a tie keeps the lower index.
		for (int i = 1; i < candidates.length; i++)
			if (Math.abs(Math.log((double) candidates[i] / hz)) < Math.abs(Math.log((double) candidates[nearest] / hz)))
				nearest = i;
		return nearest;
	}

	/** Stereo width 0..4.9 (the knob's 270 degrees) as Virtualizer strength; 0 switches it off. */
	static synchronized void setVirtualizer(double width) {
		if (virtualizer == null)
			return;
		try {
			if (width > 0) {
				// Strength is 200 per unit: width 2.5 gives 500 and 4.9 gives 980, below the 1000
				// cap.
				virtualizer.setStrength((short) Math.min(1000, width * 200));
				virtualizer.setEnabled(true);
			} else {
				virtualizer.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
