/*
 * Checks on its own thread whether the user likes a given page. fanStatus is cleared first so a
 * match from an earlier check cannot survive, and the profile name is fetched if it is still
 * empty. A blocking me/likes request then hands its reply to LikesCallback, which sets fanStatus
 * and likesResultReady.
 */
package dorroLor.beatbox.media.flash;

import android.content.Context;

import com.facebook.GraphRequest;

final class LikesCheckThread
  extends Thread
{
  final Context context;
  final String pageId;

  LikesCheckThread(Context context, String pageId)
  {
    this.context = context;
    this.pageId = pageId;
  }
  
  public void run()
  {
    try
    {
      MainUiHelper.fanStatus = null;
      try
      {
        if (MainUiHelper.profileName == "") {
          MainUiHelper.fetchFacebookProfileName(this.context);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      GraphRequest.newGraphPathRequest(MainUiHelper.accessToken, "me/likes", new LikesCallback(this)).executeAndWait();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
