// Stand-in for the Facebook SDK's GraphRequest: as on a device with no network and no account, every request
// completes at once with an error response, handed to the callback on the calling thread.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public final class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final Callback callback;

    private GraphRequest(Callback callback) {
        this.callback = callback;
    }

    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        return new GraphRequest(callback);
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(callback);
    }

    /**
     * The bundle is ignored here, unlike the SDK's GraphRequest, which sends these parameters with
     * the request.
     */
    public void setParameters(Bundle parameters) {
    }

    public GraphResponse executeAndWait() {
        GraphResponse response = new GraphResponse(new FacebookRequestError());
        if (callback != null) {
            callback.onCompleted(response);
        }
        return response;
    }
}
