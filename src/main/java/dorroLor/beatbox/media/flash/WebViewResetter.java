/*
 * Runnable that stops the web view WebViewBuilder made and empties its stream map, so entries from
 * the previous script do not mix with the next one's.
 */
package dorroLor.beatbox.media.flash;

import android.content.Context;

/**
 * Reuses the live web view for the next stream script: stops what it is loading and empties the
 * stream map.
 */
final class WebViewResetter implements Runnable
{
    WebViewResetter(Context context)
    {
        this.context = context;
    }

    @Override
    public void run()
    {
        try
        {
            // If no builder has run yet, these fields are null, and the NullPointerException is
            // printed by the catch below.
            MediaShare.webView.stopLoading();
            MediaShare.streamState.itagUrls.clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    final Context context;
}
