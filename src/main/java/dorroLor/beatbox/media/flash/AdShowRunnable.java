/*
 * Shows one of the two shared interstitials held by MainUiHelper, on the thread that runs the
 * shared handler's messages. DelayedDismissThread posts it after its wait, and the owning task's
 * isFacebook flag picks the Facebook ad or the MoPub one.
 */
package dorroLor.beatbox.media.flash;

import com.dorroLor.global.effects.BoomServiceX;

class AdShowRunnable implements Runnable
{
    @Override
    public void run()
    {
        // A failure here, such as calling show on a null shared interstitial, is caught so it does
        // not escape into the handler's thread.
        try
        {
            if (!thread.progressTask.isFacebook)
            {
                BoomServiceX.BoomLogger.logVerbose("Adverts", "showAdvertProgressDialog called: Show MoPub Ad", true, true);
                MainUiHelper.mopubInterstitial.show();
            }
            else
            {
                BoomServiceX.BoomLogger.logVerbose("Adverts", "showAdvertProgressDialog: Show Facebook Ad", true, true);
                MainUiHelper.interstitialAd.show();
            }
        }
        catch (Exception e)
        {
            if (!BoomServiceX.isLoggingEnabled) e.printStackTrace();
        }

    }

    AdShowRunnable(DelayedDismissThread thread)
    {
        this.thread = thread;
    }

    final DelayedDismissThread thread;
}
