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
      // The flag is raised on every change; a null token (logout) puts profileName back to "".
      MainUiHelper.profileRequestPending = true;
      MainUiHelper.accessToken = currentAccessToken;
      MainUiHelper.profileName = currentAccessToken != null ? currentAccessToken.getToken() : "";
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
