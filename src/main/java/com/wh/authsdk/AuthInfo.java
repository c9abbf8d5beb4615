/*
 * Wraps a server auth record's JSON and reads its fields leniently.
 */
package com.wh.authsdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's auth record as the server sends it: {"uid", "authed", "adult"}.
 */
public final class AuthInfo {
    private final JSONObject json;

    private AuthInfo(JSONObject json) {
        this.json = json;
    }

    /**
     * Null for a missing or unreadable text.
     */
    public static AuthInfo parse(String text) {
        // Null or empty text gives null without any attempt to parse.
        if (TextUtils.isEmpty(text)) return null;
        try {
            return new AuthInfo(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    public String getUid() {
        // The opt getters never throw: a missing uid reads as an empty string and a missing flag
        // reads as false.
        return json.optString("uid");
    }

    public boolean isAuthed() {
        return json.optBoolean("authed");
    }

    public boolean isAdult() {
        return json.optBoolean("adult");
    }
}
