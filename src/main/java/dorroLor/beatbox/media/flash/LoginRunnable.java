/*
 * Starts a Facebook login from the given activity with public_profile and email read permissions.
 * A LoginCallback is registered on MainUiHelper.callbackManager first, so the result has a
 * receiver.
 */
package dorroLor.beatbox.media.flash;

import android.app.Activity;
import android.content.Context;

import com.facebook.login.LoginManager;

import java.util.Arrays;

final class LoginRunnable
  implements Runnable
{
  final Context context;

  LoginRunnable(Context context)
  {
    this.context = context;
  }
  
  public void run()
  {
    try
    {
      LoginManager.getInstance().registerCallback(MainUiHelper.callbackManager, new LoginCallback(this));
      // The cast needs an Activity context; otherwise the exception is printed and no login
      // starts, although the callback is already registered.
      LoginManager.getInstance().logInWithReadPermissions((Activity)this.context, Arrays.asList(new String[] { "public_profile", "email" }));
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
