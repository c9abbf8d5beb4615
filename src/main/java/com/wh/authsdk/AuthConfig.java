/*
 * Keeps every value as a string in the private "auth_sdk" preferences. The preferences are opened
 * from AuthSDK's current context on each call, so that context must exist before any get or put.
 * Getters return null for keys never written. SyncAuthRequest feeds the settings and auth record,
 * RealNameRequest saves the auth info and uid, and ThirdAuthUtil saves the helper app's info.
 */
package com.wh.authsdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The stored auth info and uid, and the settings from the server's sync, in SharedPreferences.
 */
public final class AuthConfig {
    private static final AuthConfig INSTANCE = new AuthConfig();

    public static AuthConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return AuthSDK.getInstance().getCurrentContext().getSharedPreferences("auth_sdk", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return sp().getString(key, null);
    }

    private void put(String key, String value) {
        // apply writes to disk in the background but updates the in-memory value at once, so a get
        // right after a put already sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public String getAuthInfo() {
        return get("auth_info");
    }

    public void saveAuthInfo(String json) {
        put("auth_info", json);
    }

    public String getThirdAuthInfo() {
        return get("third_auth_info");
    }

    public void saveThirdAuthInfo(String json) {
        put("third_auth_info", json);
    }

    public String getUid() {
        return get("uid");
    }

    public void saveUid(String uid) {
        put("uid", uid);
    }

    public void saveSettings(JSONObject settings) {
        // Keys are stored under their own names, in the same file as auth_info and uid. optString
        // turns values into text; for example, true is stored as "true".
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(key, settings.optString(key));
        }
    }

    public String getRealNameSupport() {
        return get("real_name_support");
    }

    public String getTipNotice() {
        return get("tip_notice");
    }

    public String getAdultNotice() {
        return get("adult_notice");
    }

    public boolean isThirdAuthSupported() {
        // parseBoolean is true only for "true", ignoring case, so a missing setting reads as
        // false.
        return Boolean.parseBoolean(get("third_auth_support"));
    }

    public String getThirdPackage() {
        return get("third_package");
    }
}
