// Stand-in for the Facebook SDK's ProfileTracker: with no account the profile never changes, so the callback never fires.
package com.facebook;

public abstract class ProfileTracker {
    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
