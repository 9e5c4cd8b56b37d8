// Stand-in for the Facebook SDK's AccessTokenTracker: with no account the token never changes, so the callback never fires.
package com.facebook;

public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
