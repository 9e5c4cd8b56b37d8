/*
 * Receives the outcome of a Facebook login. On success it stores the access token and its token
 * string in MainUiHelper and installs a LoginProfileTracker, which copies later profile changes
 * into MainUiHelper.profile. Cancellation and errors only post a message through
 * MainUiHelper.uiHandler.
 */
package dorroLor.beatbox.media.flash;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

final class FacebookLoginCallback
  implements FacebookCallback<LoginResult>
{
  @Override
  public void onSuccess(LoginResult result)
  {
    onLoginResult(result);
  }
  
  public void onCancel()
  {
    try
    {
      MainUiHelper.postUiMessage(MainUiHelper.uiHandler, "Facebook login cancelled", false);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void onError(FacebookException error)
  {
    try
    {
      MainUiHelper.postUiMessage(MainUiHelper.uiHandler, "Facebook login failed", false);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void onLoginResult(LoginResult result)
  {
    try
    {
      MainUiHelper.accessToken = result.getAccessToken();
      // profileName receives the token string itself, the same value the access token trackers
      // write, not a display name.
      MainUiHelper.profileName = result.getAccessToken().getToken();
      MainUiHelper.profileTracker = new LoginProfileTracker(this);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
