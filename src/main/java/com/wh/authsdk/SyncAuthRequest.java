/*
 * Posts the saved uid to "sync", or an empty uid when none is saved.
 */
package com.wh.authsdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * Fetches the server's settings and its record for the saved uid, and stores both.
 */
public class SyncAuthRequest extends NetRequest {
    public SyncAuthRequest(Context context) {
        super(context, "sync");
        String uid = AuthConfig.getInstance().getUid();
        params.appendQueryParameter("uid", uid == null ? "" : uid);
    }

    @Override
    protected Object onResult(JSONObject data) {
        AuthConfig.getInstance().saveSettings(data.optJSONObject("settings"));
        JSONObject auth = data.optJSONObject("auth");
        // The stored auth info is replaced only when the answer carries an auth object. The raw
        // data goes on to the callback.
        if (auth != null) {
            AuthConfig.getInstance().saveAuthInfo(auth.toString());
        }
        return data;
    }
}
