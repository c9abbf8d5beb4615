/*
 * Runs the adult real-name path against the loopback server. submitRealName confirms the tip,
 * checks that an empty form is refused, fills in the form and waits for the stored auth info.
 * AuthMinorTest calls it as well. The test then checks that the stored info says adult and that no
 * dialog remains.
 */
package com.belvalor.app;

import android.app.Dialog;
import android.widget.EditText;

import com.meta.jhsy.R;
import com.wh.authsdk.AuthConfig;
import com.wh.authsdk.AuthInfo;
import com.wh.authsdk.AuthTipDialog;
import com.wh.authsdk.RealNameDialog;
import com.wh.authserver.AuthServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthAdultTest {

    /**
     * Confirms the auth tip and submits the real-name form; an empty form is refused first.
     */
    static void submitRealName(String name, String idNumber) throws InterruptedException {
        // dialog() sees only the latest showing dialog, so the wait is for the tip's class and not
        // for any dialog.
        TestHost.waitFor(() -> TestHost.dialog() instanceof AuthTipDialog);
        TestHost.dialog().findViewById(R.id.auth_second).performClick();
        Dialog form = TestHost.dialog();
        assertTrue(form instanceof RealNameDialog);
        // Empty submit: the toast asks for the real name, and the same form object is filled in
        // afterwards.
        form.findViewById(R.id.submit).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.real_name)).setText(name);
        ((EditText) form.findViewById(R.id.id_number)).setText(idNumber);
        form.findViewById(R.id.submit).performClick();
        // Returns once the app has stored the server's answer, so callers can parse it right away.
        TestHost.waitFor(() -> AuthConfig.getInstance().getAuthInfo() != null);
    }

    @Test
    public void adultPassesAndNoMoreDialogsShow() throws Exception {
        AuthServer server = TestHost.startServer("{}", Clock.systemDefaultZone());
        try {
            TestHost.launch(false);
            // A valid check digit and a birth date more than 18 years before the system clock, so
            // /realname answers adult.
            submitRealName("张三", "110101199003071233");
            // Two seconds of clock for any follow-up dialog to appear before asserting none.
            TestHost.idle(2000);
            assertTrue(AuthInfo.parse(AuthConfig.getInstance().getAuthInfo()).isAdult());
            assertNull(TestHost.dialog());
        } finally {
            server.stop();
        }
    }
}
