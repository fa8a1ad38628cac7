/* Stand-in for the Facebook Android SDK 3.x: Graph requests for /me and /me/ids_for_business, answered from the session's account without network. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Callback callback;

    /**
     * The parameters and HTTP method are ignored in this stub, unlike the SDK, which sends them
     * with the Graph request.
     */
    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "/me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                GraphUser user = null;
                if (response.getError() == null) {
                    try {
                        user = new GraphUser(new JSONObject(response.getRawResponse()));
                    } catch (JSONException e) {
                    }
                }
                callback.onCompleted(user, response);
            }
        });
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(execute());
            }
        });
    }

    /**
     * Builds the answer locally from the session's account name in this stub instead of calling
     * the Graph API, and any path other than /me and /me/ids_for_business gives an error response.
     */
    private Response execute() {
        if (session == null || !session.isOpened()) {
            return new Response(null, new FacebookRequestError("An open session is required"));
        }
        String name = session.accountName;
        try {
            JSONObject me = new JSONObject();
            me.put("id", Integer.toString(name.hashCode() & 0x7fffffff));
            me.put("name", name);
            if (session.permissions != null && session.permissions.contains("email")) {
                me.put("email", name + "@facebook.example");
            }
            if ("/me".equals(graphPath)) {
                return new Response(me.toString(), null);
            }
            if ("/me/ids_for_business".equals(graphPath)) {
                // This app is the only one of its business the account uses.
                JSONObject id = new JSONObject();
                id.put("id", me.getString("id"));
                JSONObject ids = new JSONObject();
                ids.put("data", new JSONArray().put(id));
                return new Response(ids.toString(), null);
            }
        } catch (JSONException e) {
            return new Response(null, new FacebookRequestError(e.getMessage()));
        }
        return new Response(null, new FacebookRequestError("Unknown path " + graphPath));
    }
}
