/*
 * Handles the reply to a feed post sent by FeedPostRunnable. A null response, or one that carries
 * an error, is dropped without a message. Otherwise a success message is posted. When the
 * request's task parameter is PromoShareFace, the user is also credited: a preference counter goes
 * up by one, 300 points are added through FFmpegPlayer, and the UpgradeStore points meter is
 * refreshed.
 */
package dorroLor.beatbox.media.flash;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.dorroLor.global.effects.AppConfig;
import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.UpgradeStore;

import dorroLor.beatbox.media.flash.audio.FFmpegPlayer;

class FeedPostCallback
  implements GraphRequest.Callback
{
  final FeedPostRunnable poster;

  FeedPostCallback(FeedPostRunnable poster)
  {
    this.poster = poster;
  }
  
  public void onCompleted(GraphResponse graphResponse)
  {
    try
    {
      if (graphResponse == null || graphResponse.getError() != null) {
        return;
      }
      MainUiHelper.postUiMessage(BoomServiceX.mHandler, "Posted to Timeline successfully.", false);
      // Bundle.getString gives null when there is no task key; the call then throws, and the outer
      // catch prints it after the success message was already posted.
      if (this.poster.params.getString("task").equalsIgnoreCase("PromoShareFace"))
      {
        try
        {
          // Example: a stored count of 2 becomes 3, and a missing key counts up from 0 to 1.
          AppConfig.prefs.edit().putInt("pts_FacebookVideoLimit", AppConfig.prefs.getInt("pts_FacebookVideoLimit", 0) + 1).commit();
          FFmpegPlayer.putPoint(BoomServiceX.mObsPreferences, FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences) + 300);
          MainUiHelper.postUiMessage(this.poster.handler, "You have gained " + 300 + " points", false);
          // Assumes the poster's context is an UpgradeStore; any other context throws, is caught
          // below, and the points saved above are kept.
          if (((UpgradeStore)this.poster.context).pointsMeter != null) {
            ((UpgradeStore)this.poster.context).pointsMeter.setProgress(FFmpegPlayer.getPoint(BoomServiceX.mObsPreferences));
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        if (MediaShare.isDebugAccount()) {
          MainUiHelper.postUiMessage(MainUiHelper.uiHandler, "PromoShareFace successfully completed.", false);
        }
      }
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
