/*
 * Keeps the shared MainUiHelper.mopubInterstitial field from pointing at a spent MoPub ad: failure
 * destroys and clears it, while show and click only clear it. On dismissal, the interstitial given
 * to the callback is destroyed, and the activity held as the context is finished when
 * finishOnDismiss is true. The push transition is applied last. Loading needs no action.
 */
package dorroLor.beatbox.media.flash;

import android.app.Activity;
import android.content.Context;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.R;

final class MoPubInterstitialListener implements MoPubInterstitial.InterstitialAdListener
{
    MoPubInterstitialListener(Context context, boolean finishOnDismiss)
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
        // destroy acts on the shared field; if the field is null, the call throws, the catch
        // prints it, and finally still clears the field.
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
        // The impression is counted against this context before the shared field is released.
        MainUiHelper.trackReferralImpression(context);
        // Cleared on show; dismiss destroys the interstitial it is handed.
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
        // The nested try keeps a failed finish, such as a cast error on a non-Activity context,
        // from skipping the transition in the outer finally.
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
