/*
 * Handles MoPub interstitial events for one context by clearing the shared
 * MainUiHelper.mopubInterstitial reference on failure, show and click, so a used or broken ad is
 * not shown again. Showing also records a referral impression. Dismissal destroys the interstitial
 * passed in, finishes the activity when finishOnDismiss is set, and then applies the push
 * animations. Its code matches MoPubInterstitialListener.
 */
package dorroLor.beatbox.media.flash;

import android.app.Activity;
import android.content.Context;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.R;

final class MoPubInterstitialAltListener implements MoPubInterstitial.InterstitialAdListener
{
    MoPubInterstitialAltListener(Context context, boolean finishOnDismiss)
    {
        this.context = context;
        this.finishOnDismiss = finishOnDismiss;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial mInterstitial)
    {
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
    {
        BoomServiceX.BoomLogger.logVerbose("Adverts", "showAdsGlobal onError: " + errorCode.toString(), false, true);
        // If the shared reference is already null, destroy throws and the exception is printed;
        // finally clears the reference either way.
        try
        {
            MainUiHelper.mopubInterstitial.destroy();
            MainUiHelper.mopubInterstitial = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            MainUiHelper.mopubInterstitial = null;
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial)
    {
        MainUiHelper.trackReferralImpression(context);
        MainUiHelper.mopubInterstitial = null;
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial)
    {
        MainUiHelper.mopubInterstitial = null;
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial)
    {
        try
        {
            // The instance handed to the callback is destroyed, because onInterstitialShown has
            // already cleared the shared reference.
            interstitial.destroy();
            MainUiHelper.mopubInterstitial = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            MainUiHelper.mopubInterstitial = null;
        }
        try
        {
            try
            {
                if (finishOnDismiss)
                    ((Activity) context).finish();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        finally
        {
            // Because this sits in finally, the transition is attempted even when finishing fails;
            // the instanceof check limits it to Activity contexts.
            try
            {
                if (context instanceof Activity)
                {
                    ((Activity) context).overridePendingTransition(R.anim.push_in, R.anim.push_out);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    final Context context;
    final boolean finishOnDismiss;
}
