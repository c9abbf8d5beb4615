/*
 * The submit button checks both fields and then sends a RealNameRequest. On success the callback
 * learns whether the user is an adult; on failure the server's message is shown as a toast and the
 * dialog stays open.
 */
package com.wh.authsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.meta.jhsy.R;

/**
 * Takes a name and an ID number and submits them; the quick-auth button shows when asked.
 */
public class RealNameDialog extends BaseDialog {
    public interface RealNameCallback {
        void onResult(boolean adult);
    }

    public RealNameDialog(Activity activity, boolean showThird, RealNameCallback callback, View.OnClickListener onThird) {
        super(activity, R.layout.real_name);
        // When showThird is false the listener passed is null, which hides the quick-auth button.
        setButton(R.id.third_auth, null, showThird ? onThird : null);
        setButton(R.id.submit, null, v -> {
            String name = ((EditText) findViewById(R.id.real_name)).getText().toString().trim();
            String idNumber = ((EditText) findViewById(R.id.id_number)).getText().toString().trim();
            // The name is checked first, so when both fields are empty the toast asks for the
            // name.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
                ToastUtil.show(activity, TextUtils.isEmpty(name) ? "请输入真实姓名" : "请输入身份证号码");
                return;
            }
            RealNameRequest request = new RealNameRequest(activity, name, idNumber);
            request.setCallback(new NetRequest.RequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    // RealNameRequest.onResult returns an AuthInfo, hence the cast. Nothing here
                    // closes the dialog; that is left to the callback.
                    callback.onResult(((AuthInfo) result).isAdult());
                }

                @Override
                public void onFailed(int code, String msg) {
                    ToastUtil.show(activity, msg);
                }
            });
            request.execute();
        });
    }
}
