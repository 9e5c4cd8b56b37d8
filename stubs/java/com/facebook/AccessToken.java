// Stand-in for the Facebook SDK's AccessToken (a token string). The stand-ins never issue one.
package com.facebook;

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
