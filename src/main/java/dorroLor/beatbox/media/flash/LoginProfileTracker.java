/*
 * Copies each profile change reported by the SDK, a null profile included, into
 * MainUiHelper.profile; this tracker is created after a FacebookLoginCallback success.
 */
package dorroLor.beatbox.media.flash;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

class LoginProfileTracker
  extends ProfileTracker
{
  final FacebookLoginCallback callback;

  LoginProfileTracker(FacebookLoginCallback callback)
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
