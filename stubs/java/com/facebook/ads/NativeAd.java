// Stand-in for Facebook Audience Network's NativeAd: with no network no ad ever loads; loadAd() reports
// onError(ad, AdError.NETWORK_ERROR) to the listener, posted on the main thread, and the ad has no content.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public final class NativeAd implements Ad {
    public static final class Image {
    }

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final AdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onError(this, AdError.NETWORK_ERROR));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public String getAdTitle() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    /**
     * Nothing is registered here; the SDK's NativeAd makes the given views clickable and tracks
     * the ad's impression through them.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
