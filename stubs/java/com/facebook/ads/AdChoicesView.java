// Stand-in for Facebook Audience Network's AdChoicesView: an empty view (no ad is ever loaded to describe).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
