/*
 * Receives the result of the login started by LoginRunnable. Success stores the access token and
 * its token string in MainUiHelper and replaces MainUiHelper.profileTracker with a
 * LoginCallbackProfileTracker. Cancellation and errors only post a message through uiHandler. Each
 * handler prints and swallows its own exceptions.
 */
package dorroLor.beatbox.media.flash;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class LoginCallback
  implements FacebookCallback<LoginResult>
{
  final LoginRunnable loginRunnable;

  LoginCallback(LoginRunnable loginRunnable)
  {
    this.loginRunnable = loginRunnable;
  }
  
  @Override
  public void onSuccess(LoginResult result)
  {
    onLoginResult(result);
  }
  
  public void onCancel()
  {
    try
    {
      MainUiHelper.postUiMessage(MainUiHelper.uiHandler, "Login cancelled", false);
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
      MainUiHelper.postUiMessage(MainUiHelper.uiHandler, "Login failed", false);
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
      MainUiHelper.profileName = result.getAccessToken().getToken();
      // A new tracker is created on every successful login, and the previous reference is
      // overwritten.
      MainUiHelper.profileTracker = new LoginCallbackProfileTracker(this);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
