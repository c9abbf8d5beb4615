/*
 * Checks the first-run setup the splash runs once storage access is granted. It unpacks files
 * under KRGames/com.meta.jhsy, writes recentpath.xml pointing at data.xp3, sets inited4 and starts
 * the game with that path. It also checks that a grant followed by a resume starts setup once.
 * Finally it checks that a failed setup toasts, keeps the splash and succeeds on a later resume.
 */
package com.belvalor.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anygames.trans.mylibrary.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataSetupTest {

    @Test
    public void firstRunUnpacksTheDataThenStartsTheGame() throws Exception {
        // Access is granted between launch and resume, so setup begins at the resume.
        ActivityController<SplahActivty> controller = TestHost.launch(false);
        SplahActivty splash = controller.get();
        TestHost.setStorageAccess(true);
        controller.pause().resume();
        TestHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        File folder = new File(Environment.getExternalStorageDirectory(), "KRGames/com.meta.jhsy");
        assertTrue(new File(folder, "存档/说明.txt").isFile());
        // The path is absolute, since folder already includes the external storage root that
        // Robolectric set up.
        String recent = new String(Files.readAllBytes(new File(splash.getFilesDir(), ".preference/recentpath.xml").toPath()), "UTF-8");
        assertTrue(recent.contains("Path=\"" + folder + "/data.xp3\""));
        assertTrue(SharePreferenceUtil.getBoolean("inited4", false));
        // Popping the intent here leaves nothing queued. The splash finishes itself once the game
        // is started.
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The game shows the data path as the first child of its content view.
        GameActivity screen = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        TextView path = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(folder + "/data.xp3", path.getText().toString());

        // With inited4 already set and access given, a new splash skips setup and starts the game
        // within 2200 ms of clock.
        SplahActivty later = TestHost.launch(true).get();
        TestHost.idle(2200);
        assertEquals(GameActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGrantAndTheResumeAfterItStartOneSetup() throws Exception {
        ActivityController<SplahActivty> controller = TestHost.launch(false);
        SplahActivty splash = controller.get();
        TestHost.setStorageAccess(true);
        controller.pause();
        // A granted result arrives by hand while the activity is paused, and then the resume
        // follows, so both signals reach the splash.
        splash.onRequestPermissionsResult(4643, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        TestHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // One more second of real time, with the looper advanced alongside, gives a second setup
        // time to queue another intent.
        long settled = System.currentTimeMillis() + 1000;
        TestHost.waitFor(() -> System.currentTimeMillis() > settled);

        // The first pop takes the only intent. The second finds none, so the game was started
        // once.
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(ShadowToast.showedToast("初始化失败"));
    }

    @Test
    public void failedSetupToastsAndKeepsTheSplash() throws Exception {
        ActivityController<SplahActivty> controller = TestHost.launch(false);
        SplahActivty splash = controller.get();
        // A directory named game.zip in the files folder makes setup fail, as the toast checked
        // below shows.
        new File(splash.getFilesDir(), "game.zip").mkdirs();
        TestHost.setStorageAccess(true);
        controller.pause().resume();
        TestHost.waitFor(() -> ShadowToast.showedToast("初始化失败"));

        assertTrue(ShadowToast.showedToast("初始化失败"));
        // After the failure inited4 is still false, the splash stays open and nothing is started,
        // so a later resume can try again.
        assertFalse(SharePreferenceUtil.getBoolean("inited4", false));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Removing the directory and cycling pause and resume is enough for the retry to succeed.
        new File(splash.getFilesDir(), "game.zip").delete();
        controller.pause().resume();
        TestHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }
}
