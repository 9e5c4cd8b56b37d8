/*
 * Scans the me/likes reply requested by LikesCheckThread for the thread's page id, ignoring case,
 * and stores the matching id in MainUiHelper.fanStatus. fanStatus keeps the null the thread set
 * when no entry matches or the JSON cannot be read. likesResultReady is raised in the finally
 * block, so it becomes true whether or not parsing succeeded.
 */
package dorroLor.beatbox.media.flash;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.dorroLor.global.effects.BoomServiceX;

import org.json.JSONArray;
import org.json.JSONException;

class LikesCallback
  implements GraphRequest.Callback
{
  final LikesCheckThread thread;

  LikesCallback(LikesCheckThread thread)
  {
    this.thread = thread;
  }
  
  public void onCompleted(GraphResponse graphResponse)
  {
    try
    {
      try
      {
        // A reply without a data array raises JSONException, which is logged only when logging is
        // enabled.
        JSONArray likes = graphResponse.getJSONObject().getJSONArray("data");
        for (int i = 0; i < likes.length(); i++)
        {
          String id = likes.getJSONObject(i).getString("id");
          if (id.equalsIgnoreCase(this.thread.pageId))
          {
            MainUiHelper.fanStatus = id;
            break;
          }
        }
      }
      catch (JSONException e)
      {
        if (BoomServiceX.isLoggingEnabled) {
          BoomServiceX.BoomLogger.logInfo(MainUiHelper.appTitle, "JSON error " + e.getMessage(), false, true);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        MainUiHelper.likesResultReady = true;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
