/*
 * Reacts to Facebook interstitial events by clearing the shared MainUiHelper.interstitialAd
 * reference, so an ad that was shown, clicked or failed is not reused. On dismissal it destroys
 * the ad and may finish the activity held as the context. When closeApp is set, it also sends the
 * user home, stops the foreground service and kills the process. When an ad is displayed, it
 * records a referral impression.
 */
package dorroLor.beatbox.media.flash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.R;

final class FbInterstitialListener implements InterstitialAdListener
{
    @Override
    public void onAdClicked(Ad ad)
    {
        MainUiHelper.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(Ad ad)
    {
    }

    @Override
    public void onError(Ad ad, AdError error)
    {
        BoomServiceX.BoomLogger.logVerbose("Adverts", "showFBAds onError called", false, true);
        // If the shared reference is already null, destroy throws and the exception is caught;
        // finally clears the reference on every path.
        try
        {
            MainUiHelper.interstitialAd.destroy();
            MainUiHelper.interstitialAd = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            MainUiHelper.interstitialAd = null;
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad)
    {
        // The ad passed to the callback is destroyed rather than the shared reference, which
        // onInterstitialDisplayed clears.
        try
        {
            ((InterstitialAd) ad).destroy();
            MainUiHelper.interstitialAd = null;
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
        finally
        {
            MainUiHelper.interstitialAd = null;
        }

        if (finishActivity) ((Activity) context).finish();

        if (closeApp)
        {
            // Send the user to the home screen, then shut the app down
            try
            {
                // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, because
                // Android requires it to start an activity from such a context.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            BoomServiceX.stopForegroundCompat(1);

            // Killing the process ends execution here, so the transition below runs only when
            // closeApp is false.
            Process.killProcess(Process.myPid());
        }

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

    @Override
    public void onInterstitialDisplayed(Ad ad)
    {
        MainUiHelper.trackReferralImpression(context);
        MainUiHelper.interstitialAd = null;
    }

    FbInterstitialListener(boolean finishActivity, Context context, boolean closeApp)
    {
        this.finishActivity = finishActivity;
        this.context = context;
        this.closeApp = closeApp;
    }

    final boolean finishActivity;
    final Context context;
    final boolean closeApp;
}
