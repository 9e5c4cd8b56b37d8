// Stand-in for the Facebook SDK's FacebookRequestError: the error a Graph request answers with when it cannot be sent.
package com.facebook;

public final class FacebookRequestError {
    FacebookRequestError() {
    }
}
