/*
 * Checks the splash screen's look and its storage prompt. It covers the full-screen window, the
 * prompt window and its two buttons, and the answers to a denied permission. It also checks that
 * the floating icon calls its listener. assertOpensAllFilesAccess pops the next started intent and
 * expects the all-files access settings page for com.meta.jhsy.
 */
package com.belvalor.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anygames.trans.mylibrary.FloatIconType;
import com.anygames.trans.mylibrary.FloatManager;
import com.meta.jhsy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Throws if the id is missing from window or is not a TextView.
     */
    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    private static void assertOpensAllFilesAccess(SplahActivty splash) {
        // Pops the intent, so each call needs its own start.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, intent.getAction());
        assertEquals("package:com.meta.jhsy", intent.getDataString());
    }

    @Test
    public void showsTheSplashFullScreenWithoutTitle() {
        // With access already given no prompt shows, so the content's first child is the splash
        // view.
        SplahActivty splash = TestHost.launch(true).get();
        View content = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0xFF1E3A5F, ((ColorDrawable) content.getBackground()).getColor());
        assertNull(splash.getActionBar());
        // Compares the whole flag set, so any flag added or dropped fails here.
        assertEquals(7942, splash.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void promptButtonsCloseTheGameOrAskForAccess() {
        SplahActivty splash = TestHost.launch(false).get();
        View prompt = TestHost.window(R.id.title);
        assertEquals("权限授予", text(prompt, R.id.title));
        assertEquals("游戏运行需要存储权限，为保证游戏正常运行，请授权后使用", text(prompt, R.id.message));
        assertEquals("关闭游戏", text(prompt, R.id.left));
        // The right button opens the settings page and removes the prompt after a looper pass. The
        // splash stays open so it can check again on return.
        prompt.findViewById(R.id.right).performClick();
        assertOpensAllFilesAccess(splash);
        TestHost.idle(0);
        assertNull(TestHost.window(R.id.title));
        assertFalse(splash.isFinishing());

        // A fresh launch brings a fresh prompt. Its left button, close game, finishes that splash.
        SplahActivty again = TestHost.launch(false).get();
        TestHost.window(R.id.title).findViewById(R.id.left).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void deniedAccessToastsAndAsksAgainUnlessToldNotTo() {
        SplahActivty splash = TestHost.launch(false).get();
        String[] write = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // A denial with no rationale due only toasts a request for the grant and starts nothing.
        splash.onRequestPermissionsResult(4643, write, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("游戏存储请授予权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Once a rationale is due, a further denial opens the all-files access settings page.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(write[0], true);
        splash.onRequestPermissionsResult(4643, write, new int[]{PackageManager.PERMISSION_DENIED});
        assertOpensAllFilesAccess(splash);
    }

    @Test
    public void floatingIconCallsItsListener() {
        SplahActivty splash = TestHost.launch(true).get();
        boolean[] clicked = {false};
        // init binds the manager to the splash before showFloat adds the icon window, which is
        // found by R.id.icon. The one-element array lets the lambda record the click.
        FloatManager.getInstance().init(splash);
        FloatManager.getInstance().showFloat(FloatIconType.TYPE_WUDI, () -> clicked[0] = true);
        View icon = TestHost.window(R.id.icon);
        assertNotNull(icon);
        icon.performClick();
        assertTrue(clicked[0]);
    }
}
