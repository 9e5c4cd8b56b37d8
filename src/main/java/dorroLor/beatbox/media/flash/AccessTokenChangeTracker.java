package dorroLor.beatbox.media.flash;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

final class AccessTokenChangeTracker
  extends AccessTokenTracker
{
  protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken)
  {
    try
    {
      // On logout the token is null: accessToken becomes null and profileName goes back to "".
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
