/*
 * Handles native ad events for the preferences and upgrade store screens, and acts only when the
 * context is one of those two classes. A click is sent as a Google Analytics event under the
 * category Advertising Performance. A load refreshes the upgrade store list so the ad row can
 * appear. An error on the preferences screen clears the shared MainUiHelper.nativeAd and refreshes
 * that screen's list. Each callback catches its own exceptions.
 */
package dorroLor.beatbox.media.flash;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.Preferences;
import com.dorroLor.global.effects.UpgradeStore;

final class NativeAdListener implements AdListener
{
    NativeAdListener(Context context)
    {
        this.context = context;
    }

    @Override
    public void onAdClicked(Ad ad)
    {
        try
        {
            if (context instanceof Preferences)
            {
                // The action depends on bannerAdView and adPosition. With a banner present, any
                // click counts as a banner click. Without one, adPosition 5 or 6 reports the
                // equalizer group and 7 or more the recommendation group, while 4 or less sends
                // nothing.
                int i = ((Preferences) context).adPosition;
                Tracker tracker = ((BoomApplication) ((Preferences) context).getApplication()).getTracker(BoomApplication.TrackerType.APP_TRACKER);

                if (((Preferences) context).bannerAdView != null)
                {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("Advertising Performance").setAction("Preferences Ad Banner Clicked").build());
                }
                else if (((Preferences) context).bannerAdView == null && i > 4 && i <= 6)
                {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("Advertising Performance").setAction("Preferences Native Ad Clicked (Equalizer Group)").build());
                }

                else if (((Preferences) context).bannerAdView == null && i > 6)
                {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("Advertising Performance").setAction("Preferences Native Ad Clicked (Recommendation Group)").build());
                }
            }
            else if (context instanceof UpgradeStore)
            {
                // The upgrade store sends a single fixed action, with no check of position or
                // banner.
                Tracker tracker = ((BoomApplication) ((UpgradeStore) context).getApplication()).getTracker(BoomApplication.TrackerType.APP_TRACKER);
                tracker.send(new HitBuilders.EventBuilder().setCategory("Advertising Performance").setAction("Upgrade Store Native Ad Clicked").build());
            }
        }
        catch(Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onAdLoaded(Ad ad)
    {
        try
        {
            // Only the upgrade store refreshes on load; its list adapter is cast to ArrayAdapter
            // so that notifyDataSetChanged can be called.
            if (context instanceof UpgradeStore)
            {
                ((ArrayAdapter) ((UpgradeStore) context).listView.getAdapter()).notifyDataSetChanged();
                BoomServiceX.BoomLogger.logVerbose("Adverts", "Refresh ListView Adapter for Native Ads", true, true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(Ad ad, AdError error)
    {
        try
        {
            if (context instanceof Preferences)
            {
                // nativeAd is cleared before the adapter is notified, so the redraw runs with the
                // field already null.
                MainUiHelper.nativeAd = null;
                BoomServiceX.BoomLogger.logVerbose("Adverts", "Native Ads Request failed", true, true);
                ((Preferences.PreferenceAdapter) (((Preferences) context).preferenceList.getAdapter())).notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    final Context context;
}
