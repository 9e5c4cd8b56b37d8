/*
 * Runnable that replaces MediaShare's shared web view and stream state with new ones bound to the
 * given context; WebViewResetter later reuses what this creates.
 */
package dorroLor.beatbox.media.flash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;

/**
 * Builds the web view that runs the stream script, with a fresh stream map that the script fills
 * through its "StreamState" bridge.
 */
final class WebViewBuilder implements Runnable
{
    WebViewBuilder(Context context)
    {
        this.context = context;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void run()
    {
        try
        {
            // The StreamState is created first because the bridge added below exposes this exact
            // object, so the script writes its stream entries into this new, empty map.
            MediaShare.streamState = new MediaShare.StreamState(context, new HashMap<Integer, String>());
            MediaShare.webView = new WebView(context);
            MediaShare.webView.getSettings().setJavaScriptEnabled(true);
            MediaShare.webView.setWebViewClient(new MediaShare.WebLinkClient());
            MediaShare.webView.addJavascriptInterface(MediaShare.streamState, "StreamState");
        }
        catch (Exception e)
        {
            // A failure is printed, and any fields already assigned above stay in place.
            e.printStackTrace();
        }
    }

    final Context context;
}
