/*
 * Subclasses set the path and fill params in their constructors; callers then set the callback and
 * call execute. execute sends the POST on a new thread and reads the server address fresh each
 * time. It posts the answer body back to the main looper, where deliver parses it and, on success,
 * calls onResult.
 */
package com.wh.authsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * A form POST to the auth server, whose address is the manifest's meta-data "auth_server". The
 * server answers {"code", "msg", "data"}; code 0 is success. The callback runs on the main thread.
 */
public abstract class NetRequest {
    public interface RequestCallback {
        void onSuccess(Object result);

        void onFailed(int code, String msg);
    }

    protected final Context context;
    /**
     * Used only as a form encoder: its encoded query, for example name=a&id_number=1, becomes the
     * POST body.
     */
    protected final Uri.Builder params = new Uri.Builder();
    private final String path;
    /**
     * Must be set before execute, since every outcome ends in this callback.
     */
    private RequestCallback callback;

    protected NetRequest(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    /**
     * Turns the answer's data into the callback's result, saving what it must.
     */
    protected abstract Object onResult(JSONObject data) throws JSONException;

    public void execute() {
        // Built on the calling thread but with the main looper, so results reach the main thread
        // whichever thread called execute.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("auth_server");
                // server and path are joined as they are, with no separator added.
                HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
                // setDoOutput makes HttpURLConnection send a POST.
                connection.setDoOutput(true);
                String query = params.build().getEncodedQuery();
                try (OutputStream out = connection.getOutputStream()) {
                    out.write((query == null ? "" : query).getBytes("UTF-8"));
                }
                try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                    // The "\\A" delimiter makes next return the whole body as a single token.
                    String body = in.useDelimiter("\\A").next();
                    HandlerUtil.post(main, () -> deliver(body));
                }
            } catch (Exception e) {
                LogUtil.log("NetRequest", e);
                HandlerUtil.post(main, () -> callback.onFailed(-1, "网络连接失败"));
            }
        }).start();
    }

    private void deliver(String body) {
        try {
            JSONObject answer = new JSONObject(body);
            // A missing code reads as 0, so an answer with no code counts as success.
            if (answer.optInt("code") != 0) {
                callback.onFailed(answer.optInt("code"), answer.optString("msg"));
            } else {
                callback.onSuccess(onResult(answer.optJSONObject("data")));
            }
        } catch (JSONException e) {
            // A body that isn't JSON, or an onResult that throws JSONException, is reported as
            // code -2.
            callback.onFailed(-2, "数据解析失败");
        }
    }
}
