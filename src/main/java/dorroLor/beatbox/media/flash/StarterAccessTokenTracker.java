package dorroLor.beatbox.media.flash;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

class StarterAccessTokenTracker
  extends AccessTokenTracker
{
  final TokenTrackerStarter starter;

  StarterAccessTokenTracker(TokenTrackerStarter starter)
  {
    this.starter = starter;
  }
  
  protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken)
  {
    try
    {
      // The flag is set before the token is read, so it is raised even when a null token makes
      // getToken throw.
      MainUiHelper.profileRequestPending = true;
      MainUiHelper.accessToken = currentAccessToken;
      MainUiHelper.profileName = currentAccessToken.getToken();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
