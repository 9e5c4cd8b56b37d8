/*
 * Runs on its own thread to pass an install-referrer intent to the Google Analytics
 * CampaignTrackingReceiver once BoomServiceX is up. It starts the service if globalContext is
 * unset, then polls once a second until globalContext and sharedMediaPrefs are both set. It then
 * waits 5 more seconds, logs the intent and forwards it, even if the service never started.
 */
package com.dorroLor.global.effects;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

class CampaignReferrerThread extends Thread {
	final InstallReferrer referrer;
	final Context context;
	final Intent intent;

	CampaignReferrerThread(InstallReferrer referrer, Context context, Intent intent) {
		this.referrer = referrer;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public void run() {
		try {
			try {
				// Try to init only if context is null
				if (BoomServiceX.globalContext == null) {
					Intent serviceIntent = new Intent(context, BoomServiceX.class);
					context.startService(serviceIntent);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Wait for the service to start
			int counter = 0;
			// Counter runs 0 to 21, so the loop gives up after 22 one-second sleeps.
			while (BoomServiceX.globalContext == null || BoomServiceX.sharedMediaPrefs == null) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
				if (counter > 20) {
					break;
				}
				counter++;
				BoomServiceX.BoomLogger.logDebug("Affiliate", "Waiting for BoomService to start.", false, true);
			}
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				// Intents with no action are logged under a generic label.
				if (intent.getAction() != null) {
					BoomServiceX.BoomLogger.logWarning("Affiliate", "Intent Received:" + intent.getAction(), false, true);
				} else {
					BoomServiceX.BoomLogger.logWarning("Affiliate", "Campaign Intent Received:", false, true);
				}
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			// Forward intent
			final CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
			receiver.onReceive(context, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
