/*
 * Robolectric tests of the analytics path that check, through Analytics.SENT, what reaches the
 * host. newProcess resets the shared static state before each test so no test leaks into the next.
 * enterHost initialises the SDK with a context whose cache folder lies under the host's path, and
 * puts a QuitGameFloatView in a window. The tests cover the common parameters, holding and
 * ordering of events tracked before entering the host, recovery after a failed send, and the
 * legacy flag chosen by version code.
 */
package com.belvalor.app;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.view.WindowManager;

import com.belvalor.sdk.AnalyticsUtils;
import com.belvalor.sdk.utils.MetaDataUtils;
import com.meta.analytics.Analytics;
import com.meta.analytics.QuitGameFloatView;
import com.meta.android.sdk.analytics.AnalyticsSdk;
import com.meta.android.sdk.analytics.Event;
import com.meta.android.sdk.analytics.mix.context.ContextHolder;
import com.meta.android.sdk.analytics.mix.dispatch.ReflectiveBridge;
import com.meta.config.LibBuildConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void newProcess() {
        Analytics.SENT.clear();
        LibBuildConfig.META_VERSION_CODE = 3000000;
        ContextHolder.getInstance().metaVersionCode = 0;
        ReflectiveBridge.instance = null;
    }

    /**
     * Runs inside the host: a cache path with l/d and the host's QuitGameFloatView on screen.
     */
    private static void enterHost() {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsSdk.init(new ContextWrapper(app) {
            @Override
            public File getCacheDir() {
                return new File("/data/user/0/com.meta.host/l/d/cache");
            }
        }, MetaDataUtils.getAppKey(app));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getWindowManager().addView(new QuitGameFloatView(host), new WindowManager.LayoutParams());
    }

    private static String sent(int i, String key) {
        return (String) Analytics.SENT.get(i).params.get(key);
    }

    @Test
    public void sendsToTheHostWithCommonParams() {
        enterHost();
        AnalyticsUtils.uploadRewardAd("ad7");
        // The caller's own appkey takes precedence over the common one, as sent(1, "appkey")
        // checks.
        AnalyticsSdk.track(new Event("pay", "支付"), Collections.singletonMap("appkey", "override"));

        assertEquals(2, Analytics.SENT.size());
        assertEquals("event_ad_reward", Analytics.SENT.get(0).event.kind);
        assertEquals("ad7", sent(0, "ad_id"));
        // Common parameters are added to every send: the appkey from the manifest meta-data and
        // the game's package name.
        assertEquals("jhsy_app_key", sent(0, "appkey"));
        assertEquals("com.meta.jhsy", sent(0, "gamepackagename"));
        assertEquals("override", sent(1, "appkey"));
        assertFalse(Analytics.SENT.get(0).event.legacy);
    }

    @Test
    public void cachesFailedSendsAndRetriesThemFirstInOrder() throws Exception {
        // Nothing can be sent before enterHost, so these two are held and then flushed ahead of c,
        // arriving as a, b, c.
        AnalyticsSdk.track(new Event("a", "1"));
        AnalyticsSdk.track(new Event("b", "2"));
        assertTrue(Analytics.SENT.isEmpty());

        enterHost();
        AnalyticsSdk.track(new Event("c", "3"));
        assertEquals(3, Analytics.SENT.size());
        for (int i = 0; i < 3; i++) {
            // substring(i, i + 1) picks "a", "b" and "c" for i = 0, 1 and 2.
            assertEquals("abc".substring(i, i + 1), Analytics.SENT.get(i).event.kind);
        }

        Field inited = AnalyticsSdk.class.getDeclaredField("isInited");
        inited.setAccessible(true);
        // With isInited set back to false, track must throw rather than hold the event.
        inited.set(null, false);
        assertThrows(RuntimeException.class, () -> AnalyticsSdk.track(new Event("d", "4")));
    }

    @Test
    public void aSendBeforeTheEventClassLoadsLeavesLaterSendsWorking() {
        enterHost();
        // A send with a null event fails, yet the track that follows must still go through.
        assertThrows(Exception.class, () -> ReflectiveBridge.getInstance().sendEvent(null, Collections.emptyMap()));
        AnalyticsSdk.track(new Event("e", "5"));
        assertEquals(1, Analytics.SENT.size());
    }

    @Test
    public void olderHostGetsTheEventWithTheExtraFlag() {
        // One below the value newProcess sets, which the test expects to set the legacy flag that
        // sendsToTheHostWithCommonParams finds unset.
        LibBuildConfig.META_VERSION_CODE = 2999999;
        enterHost();
        AnalyticsUtils.uploadFullScreenAd("ad9");
        assertTrue(Analytics.SENT.get(0).event.legacy);
    }
}
