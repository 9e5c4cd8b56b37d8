// Stand-in for Facebook Audience Network's AdError: a failed load reports NETWORK_ERROR (there is no network here).
package com.facebook.ads;

public final class AdError {
    public static final AdError NETWORK_ERROR = new AdError();

    private AdError() {
    }
}
