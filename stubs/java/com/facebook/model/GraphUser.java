/* Stand-in for the Facebook Android SDK 3.x: the Graph user object, read from its JSON. */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser {

    private final JSONObject json;

    public GraphUser(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public Object getProperty(String name) {
        return json.opt(name);
    }
}
