/*
 * Posts the saved uid to "remain" and wraps the answer's surplus seconds in a RemainTime.
 */
package com.wh.authsdk;

import android.content.Context;

import org.json.JSONObject;

public class RemainTimeRequest extends NetRequest {
    public RemainTimeRequest(Context context) {
        super(context, "remain");
        params.appendQueryParameter("uid", AuthConfig.getInstance().getUid());
    }

    @Override
    protected Object onResult(JSONObject data) {
        // A missing surplus reads as 0, which isOver treats as time over.
        return new RemainTime(data.optLong("surplus"));
    }
}
