// Stand-in for MoPub's MoPubView banner: an empty frame (no height until an ad fills it); with no network no ad ever loads.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd() {
    }
}
