/*
 * Walks the app from launch to the game screen, one stage at a time. Each stage waits through
 * TestHost until the next window, dialog or started intent exists, and clicks through it. show()
 * then prints the texts of the named views and draws every registered window root into one image.
 * Native graphics mode is what makes the drawn pixels real. The server is started first and is
 * stopped only after the last screen.
 */
package com.belvalor.app;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.meta.android.sdk.analytics.mix.util.ViewRegistry;
import com.meta.jhsy.R;
import com.wh.authserver.AuthServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Clock;
import java.util.Comparator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test: plays the host's part. It starts the auth server
 * replacement, starts the manifest's launcher activity, grants storage access at the prompt,
 * goes through the real-name dialogs as an adult, lets the clock run, and prints each screen,
 * saving it, its windows in their stacking order, as target/screens/N-name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * Numbered images: show() pre-increments this, so the first file starts with 1- and the files
     * sort in the order the screens appeared.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        // Empty settings, so /sync carries no options. The server is listening before the splash
        // makes any request.
        AuthServer server = TestHost.startServer("{}", Clock.systemDefaultZone());
        Application app = RuntimeEnvironment.getApplication();
        // The intent the home screen would send, so the splash is started as it would be on a
        // device.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // External storage exists, but all-files access is refused, so the splash opens on the
        // storage prompt.
        ShadowEnvironment.addExternalDir("storage");
        TestHost.setStorageAccess(false);
        ActivityController<SplahActivty> splash = Robolectric.buildActivity(SplahActivty.class, launch).setup();
        // The prompt is its own window, found as the registered root that holds a title view.
        View prompt = TestHost.window(R.id.title);
        show("storage prompt", prompt, R.id.title, R.id.message, R.id.left, R.id.right);
        // The right button opens the settings page. getNextStartedActivity takes that intent off
        // the queue, so the line below prints it.
        prompt.findViewById(R.id.right).performClick();
        System.out.println("opens " + shadowOf(splash.get()).getNextStartedActivity() + "; the user grants access");
        // Nothing comes back from a settings page here, so the grant is set by hand. The pause and
        // resume stand for the user returning to the app, where the splash checks access again.
        TestHost.setStorageAccess(true);
        splash.pause().resume();

        // Setup and the server round trip run off the main thread, so the looper and real time
        // both run until a dialog shows.
        TestHost.waitFor(() -> TestHost.dialog() != null);
        show("auth tip", TestHost.dialog().getWindow().getDecorView(), R.id.auth_message, R.id.auth_first, R.id.auth_second);
        // auth_second on the tip replaces it with the real-name form, which dialog() then returns.
        TestHost.dialog().findViewById(R.id.auth_second).performClick();
        View form = TestHost.dialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.real_name)).setText("张三");
        ((EditText) form.findViewById(R.id.id_number)).setText("110101199003071233");
        // An ID with a valid check digit and an adult's birth date, so the server records an adult
        // and no limit dialog follows.
        show("real-name form", form, R.id.real_name, R.id.id_number);
        form.findViewById(R.id.submit).performClick();

        // peek leaves the intent queued so the next line can take it.
        TestHost.waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        // Robolectric starts no activity by itself, so the game is built from the intent the
        // splash queued.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup().get();
        show("game screen", game.findViewById(android.R.id.content));
        server.stop();
    }

    /**
     * Prints name, then the text of each given id in window. With no ids it prints the first child
     * of window, which must be a ViewGroup whose first child is a TextView. The image ignores
     * window and draws every registered root. The bitmap takes the size of the first root after
     * sorting, and each root is drawn centred on it.
     */
    private void show(String name, View window, int... ids) throws Exception {
        // Runs the main-looper work already due, such as posted layout, without moving the clock,
        // so the roots have their sizes before drawing.
        TestHost.idle(0);
        System.out.println("== " + name);
        if (ids.length == 0) {
            System.out.println("   " + ((TextView) ((ViewGroup) window).getChildAt(0)).getText());
        }
        for (int id : ids) {
            System.out.println("   " + ((TextView) window.findViewById(id)).getText());
        }
        Bitmap bitmap = null;
        Canvas canvas = null;
        List<View> windows = ViewRegistry.getViews();
        // Sorts lower window types first, so the activity's base window is drawn under dialogs and
        // added views. The sort is stable, so roots of the same type keep registry order. Every
        // root must carry WindowManager.LayoutParams, or the cast throws.
        windows.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        for (View root : windows) {
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }
            // save and restore keep one root's translation from adding to the next.
            canvas.save();
            // Centring offset: a 1080x1920 first root and a 900x500 prompt give (90, 710).
            canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        // Spaces become dashes, so the second call, "auth tip", writes 2-auth-tip.png under the
        // working directory.
        File file = new File("target/screens", ++shots + "-" + name.replace(' ', '-') + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
