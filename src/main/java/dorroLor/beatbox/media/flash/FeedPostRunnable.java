/*
 * Posts the parameter bundle to the signed-in user's feed as a blocking Graph request, so run
 * belongs on a background thread. It first fetches the profile name if none is known, then waits
 * for MainUiHelper.accessToken, and hands the reply to FeedPostCallback.
 */
package dorroLor.beatbox.media.flash;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.GraphRequest;

final class FeedPostRunnable
  implements Runnable
{
  final Context context;
  final Bundle params;
  final Handler handler;

  FeedPostRunnable(Context context, Bundle params, Handler handler)
  {
    this.context = context;
    this.params = params;
    this.handler = handler;
  }
  
  public void run()
  {
    if (MainUiHelper.profileName == "") {
      MainUiHelper.fetchFacebookProfileName(this.context);
    }
    // Wait for an access token, giving up after a bounded number of one-second retries
    int i = 0;
    while (MainUiHelper.accessToken == null)
    {
      try
      {
        Thread.sleep(1000L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      // i is checked before it is incremented, so the loop sleeps up to 47 times, about 47
      // seconds, before posting with whatever token is present, possibly null.
      if (i > 45) {
        break;
      }
      i += 1;
    }
    GraphRequest request = GraphRequest.newPostRequest(MainUiHelper.accessToken, "me/feed", null, new FeedPostCallback(this));
    request.setParameters(this.params);
    request.executeAndWait();
  }
}
