/*
 * Checks start-up with a server that says no real-name check is needed. Launching the splash must
 * set the ad key and make the splash the current activity. It must also fetch that setting and
 * show no dialog. The other checks are that a process whose name ends in :push is not the game
 * process, and that openUrl waits out its delay.
 */
package com.belvalor.app;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;

import com.belvalor.sdk.ActivityManager;
import com.belvalor.sdk.AdManager;
import com.belvalor.sdk.SDK;
import com.meta.android.sdk.analytics.AnalyticsSdk;
import com.meta.android.sdk.analytics.Event;
import com.wh.authsdk.AuthConfig;
import com.wh.authserver.AuthServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Clock;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsTheSdksInTheGameProcessOnly() throws Exception {
        AuthServer server = TestHost.startServer("{\"real_name_support\":\"no_need_auth\"}", Clock.systemDefaultZone());
        try {
            SplahActivty splash = TestHost.launch(false).get();
            assertEquals("jhsy_app_key", AdManager.getInstance().appKey);
            assertSame(splash, ActivityManager.getInstance().getCurrentActivity());
            AnalyticsSdk.track(new Event("start", "启动"));
            // Waits until the /sync setting is stored, then gives one more second of clock so any
            // dialog it caused would be showing.
            TestHost.waitFor(() -> AuthConfig.getInstance().getRealNameSupport() != null);
            TestHost.idle(1000);
            assertEquals("no_need_auth", AuthConfig.getInstance().getRealNameSupport());
            assertNull(TestHost.dialog());
        } finally {
            server.stop();
        }

        // Runs after the server is stopped. The process list is replaced by one entry with this
        // pid under the name ending ":push", so the current process is not taken as the game's.
        Application app = RuntimeEnvironment.getApplication();
        RunningAppProcessInfo other = new RunningAppProcessInfo(app.getPackageName() + ":push", android.os.Process.myPid(), null);
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setProcesses(Collections.singletonList(other));
        assertFalse(SDK.isGameProcess(app));
    }

    @Test
    public void opensUrlFromTheCurrentActivityAfterTheDelay() {
        SplahActivty splash = TestHost.launch(false).get();
        // The first argument acts as a delay of one second. At 999 ms nothing has started, and the
        // 1 ms that follows brings the VIEW intent.
        SDK.openUrl(1, "https://example.com/news");
        TestHost.idle(999);
        assertNull(shadowOf(splash).getNextStartedActivity());
        TestHost.idle(1);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());
    }
}
