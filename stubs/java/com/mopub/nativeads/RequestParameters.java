// Stand-in for MoPub's native-ad RequestParameters and its Builder.
package com.mopub.nativeads;

public final class RequestParameters {
    private RequestParameters() {
    }

    public static final class Builder {
        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
