// Stand-in for the Facebook SDK's GraphResponse: only failed responses exist here, with an error and no data.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GraphResponse {
    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONArray getJSONArray() {
        return null;
    }

    public JSONObject getJSONObject() {
        return null;
    }
}
