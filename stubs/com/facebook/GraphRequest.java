// Stand-in for the Facebook SDK (com.facebook): a Graph API request.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the "me" request: it answers the token's user as a JSON object with "id", "name" and
 * "link" (null without a token), posted to the main thread.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        // Kept but never read: the answer always has id, name and link, whatever "fields" asks
        // for.
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                if (token != null) {
                    try {
                        me = new JSONObject();
                        me.put("id", token.getUserId());
                        me.put("name", token.name);
                        me.put("link", token.link);
                    } catch (JSONException e) {
                        me = null;
                    }
                }
                if (callback != null)
                    callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
