// Stand-in for the Facebook SDK's GraphRequest: with no Graph server, the "me" request answers from the profile the token holds.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Calls back at once on the calling thread, before this returns, with no network call; the
     * SDK's executeAsync sends the request in the background and calls back later.
     */
    public void executeAsync() {
        if (accessToken.profile == null) {
            callback.onCompleted(null, new GraphResponse("No profile was handed back with this token"));
            return;
        }
        try {
            JSONObject me = new JSONObject(accessToken.profile);
            String fields = parameters.getString("fields");
            if (fields != null) {
                JSONObject picked = new JSONObject();
                for (String field : fields.split(",")) {
                    if (me.has(field)) {
                        picked.put(field, me.get(field));
                    }
                }
                me = picked;
            }
            callback.onCompleted(me, new GraphResponse(null));
        } catch (JSONException e) {
            callback.onCompleted(null, new GraphResponse(e.getMessage()));
        }
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
