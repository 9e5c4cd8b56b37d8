/*
 * Handles install-referrer broadcasts by reading the "referrer" extra. Three known values each
 * grant a one-time points bonus, but only if the matching companion package is already installed.
 * The bonus is recorded with a preference flag named after the same value, and the user sees a UI
 * message. Any other non-null value is passed to a CampaignReferrerThread.
 */
package com.dorroLor.global.effects;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

public class InstallReferrer extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			BoomServiceX.BoomLogger.logWarning("Billing", "InstallReferrer has received a broadcast.", false, true);
			BoomServiceX.BoomLogger.logWarning("Affiliate", "InstallReferrer has received a broadcast.", false, true);
			// If the broadcast carries no extras this is null, the next line throws, and the catch
			// at the end ignores the broadcast.
			Bundle b = intent.getExtras();
			String s = b.getString("referrer");
			// A missing referrer means nothing is done.
			if (s != null) {
				// Matching ignores case, so "action_app_speakerbox" also qualifies.
				if (s != null && s.equalsIgnoreCase("Action_App_SpeakerBox")) {
					// The flag makes the reward one-time. It is only set after the package is
					// found, so a referrer that arrives before installation can still pay out on a
					// later broadcast.
					if (!BoomServiceX.mObsPreferences.getBoolean("Action_App_SpeakerBox", false)) {
						if (AppConfig.isPackageInstalled(context, "com.dorroLor.wallpaper.speaker.box")) {
							BoomServiceX.mObsPreferences.putBoolean("Action_App_SpeakerBox", true);
							// Read, add, write: an existing balance of 150 becomes 550.
							FFmpegPlayer.putPoint(BoomServiceX.mObsPreferences, FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences) + 400);
							// The message is posted through BoomServiceX.mHandler.
							dorroLor.beatbox.media.flash.MainUiHelper.postUiMessage(BoomServiceX.mHandler, "You have gained 400 points for installing Speaker-Box", false);
							BoomServiceX.BoomLogger.logWarning("Billing", "User gained points for installing Speaker Box", false, true);
						}
					}
				} else if (s != null && s.equalsIgnoreCase("Action_App_BoomCap")) {
					if (!BoomServiceX.mObsPreferences.getBoolean("Action_App_BoomCap", false)) {
						if (AppConfig.isPackageInstalled(context, "com.dorroLor.sd.stat")) {
							BoomServiceX.mObsPreferences.putBoolean("Action_App_BoomCap", true);
							FFmpegPlayer.putPoint(BoomServiceX.mObsPreferences, FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences) + 400);
							dorroLor.beatbox.media.flash.MainUiHelper.postUiMessage(BoomServiceX.mHandler, "You have gained 400 points for installing SD Card Stats", false);
							BoomServiceX.BoomLogger.logWarning("Billing", "User gained points for installing SD Card Stats", false, true);
						}
					}
				} else if (s != null && s.equalsIgnoreCase("Action_App_ComboLock")) {
					if (!BoomServiceX.mObsPreferences.getBoolean("Action_App_ComboLock", false)) {
						if (AppConfig.isPackageInstalled(context, "com.dorrolor.combination.lock")) {
							BoomServiceX.mObsPreferences.putBoolean("Action_App_ComboLock", true);
							// This value pays 300 points rather than 400.
							FFmpegPlayer.putPoint(BoomServiceX.mObsPreferences, FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences) + 300);
							dorroLor.beatbox.media.flash.MainUiHelper.postUiMessage(BoomServiceX.mHandler, "You have gained 300 points for installing Combination Lock", false);
							BoomServiceX.BoomLogger.logWarning("Billing", "User gained points for installing Combination Lock", false, true);
						}
					}
				} else {
					// Any unrecognised value goes here, with the receiver, context and intent.
					new CampaignReferrerThread(this, context, intent).start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
