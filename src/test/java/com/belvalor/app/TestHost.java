/*
 * Shared helpers for the device and its surroundings. launch and setStorageAccess set storage and
 * the all-files access app op through shadows, and the app op is set before setup so the splash
 * sees it. idle and waitFor move the paused main looper's clock, and waitFor also sleeps so
 * background threads progress. startServer binds the auth server on the port named in the app's
 * meta-data. dialog and window report what is on screen now.
 */
package com.belvalor.app;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.meta.android.sdk.analytics.mix.util.ViewRegistry;
import com.wh.authserver.AuthServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Clock;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device and host around the app in the tests: storage, the clock, windows, the auth server.
 */
final class TestHost {

    /**
     * Starts the splash, the manifest's launcher, on a device with external storage.
     */
    static ActivityController<SplahActivty> launch(boolean storageAccess) {
        ShadowEnvironment.addExternalDir("storage");
        setStorageAccess(storageAccess);
        return Robolectric.buildActivity(SplahActivty.class).setup();
    }

    static void setStorageAccess(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        // granted maps to MODE_ALLOWED, and anything else to MODE_ERRORED, for this app's uid and
        // package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    static void idle(long millis) {
        // Runs the main-looper tasks due within millis and moves the clock that far. idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the clock and the background threads run until done, 10 s at most.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The check comes first, so a condition that already holds returns at once. Otherwise it
        // runs 200 rounds of 50 ms sleep plus 50 ms of clock, 10 s of each. It then returns
        // silently even if done never held, and the caller's next assertion reports it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
    }

    static AuthServer startServer(String settings, Clock clock) throws Exception {
        AuthServer server = new AuthServer(new JSONObject(settings), clock);
        // The address comes from the auth_server meta-data of com.meta.jhsy, so the app and the
        // server use the same port.
        server.start(RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
                "com.meta.jhsy", PackageManager.GET_META_DATA).metaData.getString("auth_server"));
        return server;
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts. If it is dismissed the result is null, even while an
        // older dialog is still showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The last window holding a view with this id, or null.
     */
    static View window(int id) {
        View found = null;
        // Keeps the last root, in registry order, that holds the id.
        for (View root : ViewRegistry.getViews()) {
            if (root.findViewById(id) != null) found = root;
        }
        return found;
    }
}
