/*
 * Checks quick auth through a helper app. The server settings turn third-party auth on and name
 * com.helper.app. The test installs that package and registers its provider under
 * com.helper.app.auth with an authed adult. It then expects ThirdAuthDialog, and the helper's uid
 * after confirming.
 */
package com.belvalor.app;

import android.content.pm.PackageInfo;

import com.helper.app.AuthInfoProvider;
import com.meta.jhsy.R;
import com.wh.authsdk.AuthConfig;
import com.wh.authsdk.ThirdAuthDialog;
import com.wh.authserver.AuthServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthQuickTest {

    @Test
    public void helperAppUserIsTakenOnQuickAuth() throws Exception {
        AuthServer server = TestHost.startServer(
                "{\"third_auth_support\":\"true\",\"third_package\":\"com.helper.app\"}", Clock.systemDefaultZone());
        try {
            // Only the package name is set. Installing it makes the package visible to the package
            // manager.
            PackageInfo helper = new PackageInfo();
            helper.packageName = "com.helper.app";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(helper);
            Robolectric.setupContentProvider(AuthInfoProvider.class, "com.helper.app.auth");
            // The provider answers this JSON as its only row. It is set before the launch, so the
            // app's query finds it.
            AuthInfoProvider.USER = "{\"uid\":\"h42\",\"authed\":true,\"adult\":true}";

            TestHost.launch(false);
            TestHost.waitFor(() -> TestHost.dialog() instanceof ThirdAuthDialog);
            // Confirming takes the provider's uid unchanged, and no real-name form follows.
            TestHost.dialog().findViewById(R.id.auth_second).performClick();
            assertEquals("h42", AuthConfig.getInstance().getUid());
            assertNull(TestHost.dialog());
        } finally {
            server.stop();
        }
    }
}
