/*
 * Plays a minor whose allowed play time is almost used up, and expects the time-over dialog once
 * it runs out. The server clock is fixed three seconds before 21:00 on a Friday. /remain therefore
 * answers 3, and its clock never moves.
 */
package com.belvalor.app;

import com.wh.authsdk.AdultTimeOverDialog;
import com.wh.authsdk.AuthConfig;
import com.wh.authsdk.AuthInfo;
import com.wh.authserver.AuthServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Clock;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthMinorTest {

    @Test
    public void minorPlaysUntilTheTimeLeftRunsOut() throws Exception {
        // remainSeconds sees day 5 and hour 20 here, and counts from 20:59:57 to 21:00:00, which
        // is 3 seconds.
        ZonedDateTime friday = ZonedDateTime.of(2026, 12, 18, 20, 59, 57, 0, ZoneId.systemDefault());
        AuthServer server = TestHost.startServer("{}", Clock.fixed(friday.toInstant(), friday.getZone()));
        try {
            TestHost.launch(false);
            // Birth digits less than 18 years before the fixed date, so the person is registered
            // as a minor.
            AuthAdultTest.submitRealName("李四", "110101201501011233");
            assertFalse(AuthInfo.parse(AuthConfig.getInstance().getAuthInfo()).isAdult());
            // Straight after auth the 3 seconds are not used up, so nothing is showing.
            TestHost.idle(0);
            assertNull(TestHost.dialog());
            // waitFor moves the looper up to 10 s, well past the 3 seconds.
            TestHost.waitFor(() -> TestHost.dialog() instanceof AdultTimeOverDialog);
            assertTrue(TestHost.dialog() instanceof AdultTimeOverDialog);
        } finally {
            server.stop();
        }
    }
}
