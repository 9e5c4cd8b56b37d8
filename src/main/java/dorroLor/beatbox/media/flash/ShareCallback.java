/*
 * Reports the outcome of a Facebook share as a message through MainUiHelper.uiHandler. Success and
 * error each post one message, and cancellation posts none.
 */
package dorroLor.beatbox.media.flash;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

final class ShareCallback
  implements FacebookCallback<Sharer.Result>
{
  @Override
  public void onSuccess(Sharer.Result result)
  {
    onShareResult(result);
  }
  
  public void onCancel() {}
  
  public void onError(FacebookException error)
  {
    // Unlike onShareResult, this post is not wrapped in a try, so an exception from it reaches the
    // caller.
    MainUiHelper.postUiMessage(MainUiHelper.uiHandler, "Sharing was unsuccessful", false);
  }
  
  public void onShareResult(Sharer.Result result)
  {
    try
    {
      MainUiHelper.postUiMessage(MainUiHelper.uiHandler, "Sharing was successful", false);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
