/*
 * Posts to "realname" with the form fields name and id_number.
 */
package com.wh.authsdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * Submits a name and ID number; the auth info the server returns is saved with its uid.
 */
public class RealNameRequest extends NetRequest {
    public RealNameRequest(Context context, String name, String idNumber) {
        super(context, "realname");
        params.appendQueryParameter("name", name).appendQueryParameter("id_number", idNumber);
    }

    @Override
    protected Object onResult(JSONObject data) {
        // These are stored before the callback runs, so AuthConfig already holds the new record
        // when the dialog's callback sees the result.
        AuthConfig.getInstance().saveAuthInfo(data.toString());
        AuthConfig.getInstance().saveUid(data.optString("uid"));
        return AuthInfo.parse(data.toString());
    }
}
