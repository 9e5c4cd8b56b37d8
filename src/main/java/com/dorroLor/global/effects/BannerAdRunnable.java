/*
 * Adds a banner ad to a given layout when the shared native ad has not loaded. It builds the
 * banner from the preferences screen's context, stores it in that screen's bannerAdView field and
 * starts its load. It then appends it to the container at full width and wrapped height. Any
 * failure, including a null native ad, is printed and ignored.
 */
package com.dorroLor.global.effects;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.mopub.mobileads.MoPubView;

import dorroLor.beatbox.media.flash.MainUiHelper;

class BannerAdRunnable implements Runnable {

    final Preferences preferences;
    final LinearLayout container;

    BannerAdRunnable(Preferences preferences, LinearLayout container) {
        this.preferences = preferences;
        this.container = container;
    }

    @Override
    public void run() {
        try {
            // Falls back to a banner when the native ad could not be filled
            if (!MainUiHelper.nativeAd.isAdLoaded()) {
                BoomServiceX.BoomLogger.logInfo("Preferences Receiver", "Adverts: Native Ad not filled, lets enable banner.", false, true);
                // The context is cast to Activity, so a non-Activity context throws here and
                // nothing is added to the container.
                preferences.bannerAdView = new MoPubView((Activity) preferences.context);
                preferences.bannerAdView.setAdUnitId(preferences.getResources().getString(R.string.mopub_banner_id));
                preferences.bannerAdView.loadAd();
                LinearLayout.LayoutParams layoutParams;
                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // Density-independent margins are converted to pixels for this display and
                // truncated by the int casts. At a density of 2.0, 15dp becomes 30px on top and
                // 12dp becomes 24px below.
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, preferences.context.getResources().getDisplayMetrics());
                float px2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, preferences.context.getResources().getDisplayMetrics());
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, preferences.context.getResources().getDisplayMetrics());
                layoutParams.topMargin = (int) px;
                layoutParams.bottomMargin = (int) px2;
                container.addView(preferences.bannerAdView, layoutParams);
            }
        } catch (Exception e) {e.printStackTrace();}
    }
}
