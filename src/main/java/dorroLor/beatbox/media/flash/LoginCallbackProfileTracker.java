/*
 * Copies each profile change reported by the SDK, a null profile included, into
 * MainUiHelper.profile; this tracker is created after a LoginCallback success.
 */
package dorroLor.beatbox.media.flash;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

class LoginCallbackProfileTracker
  extends ProfileTracker
{
  final LoginCallback callback;

  LoginCallbackProfileTracker(LoginCallback callback)
  {
    this.callback = callback;
  }
  
  protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
  {
    try
    {
      MainUiHelper.profile = currentProfile;
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
