/*
 * Runnable that builds an HTML page around the player script and the encoded stream map, then
 * loads it into the shared MediaShare.webView. Because it touches a WebView, it must run on the
 * thread that owns that view.
 */
package dorroLor.beatbox.media.flash;

/**
 * Runs the player script in the web view, then decodes the stream map through it: each entry's
 * itag and url go to the "StreamState" bridge, which notifies MediaShare.lock when all are in.
 * The map comes with %3D, %26 and %2C masked as #####, #8888 and #9999; the page unmasks them.
 */
final class JavascriptRunTask implements Runnable
{
    JavascriptRunTask(String fileName, String urlMapParam, String jsUrl, String scriptBlock)
    {
        this.fileName = fileName;
        this.urlMapParam = urlMapParam;
        this.jsUrl = jsUrl;
        this.scriptBlock = scriptBlock;
    }

    @Override
    public void run()
    {
        try
        {
            // Both values are pasted into the page as they are: scriptBlock inside a double-quoted
            // attribute and urlMapParam inside a single-quoted script string. A failing eval is
            // caught inside the page, so the stream loop and StreamState.done still run. For
            // example, the entry "itag=22&url=a%3Db" yields putUrl(22, "a=b"). Entries without a
            // positive itag or with an empty url are skipped.
            String page = "<html><head><title>" + fileName + "</title></head><body>"
                + "<div id=\"player\" data-js=\"" + scriptBlock + "\"></div>"
                + "<script>"
                + "try { eval(document.getElementById('player').getAttribute('data-js')); } catch (e) {}"
                + "var streams = '" + urlMapParam + "'.replace(/#####/g, '%3D').replace(/#8888/g, '%26').replace(/#9999/g, '%2C').split(',');"
                + "for (var i = 0; i < streams.length; i++) {"
                + " var itag = 0, url = '', pairs = streams[i].split('&');"
                + " for (var j = 0; j < pairs.length; j++) {"
                + "  var kv = pairs[j].split('=');"
                + "  if (kv[0] == 'itag') itag = parseInt(kv[1]);"
                + "  if (kv[0] == 'url') url = decodeURIComponent(kv[1]);"
                + " }"
                + " if (itag > 0 && url != '') StreamState.putUrl(itag, url);"
                + "}"
                + "StreamState.done();"
                + "</script></body></html>";
            // jsUrl becomes the base URL, so relative references in the script resolve against it;
            // fileName only sets the page title.
            MediaShare.webView.loadDataWithBaseURL(jsUrl, page, "text/html", "UTF-8", null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fixed at construction and read once by run to build the page.
     */
    final String fileName;
    final String urlMapParam;
    final String jsUrl;
    final String scriptBlock;
}
