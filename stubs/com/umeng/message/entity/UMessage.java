package com.umeng.message.entity;

import org.json.JSONObject;

/**
 * Stand-in for Umeng push's message (the push service cannot be had): the fields the app reads,
 * taken from the raw JSON's "body", or from its top level when it has none.
 */
public class UMessage {
    public String title;
    public String text;
    public String custom;
    public String url;

    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        JSONObject body = raw.has("body") ? raw.optJSONObject("body") : raw;
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
        url = body.optString("url");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
