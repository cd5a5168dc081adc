/*
 * Robolectric tests that start the splash activity and check where it goes next: the guide on a
 * first start, the web screen on a later start, and a closing dialog when storage access is
 * refused. Each test builds its state through helpers inherited from AppTestSupport before
 * starting the splash, then reads the next activity's intent from the splash.
 */
package com.telvovan.wdservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.telvovan.wdservice.activity.FirstActivity;
import com.telvovan.wdservice.activity.GuideActivity;
import com.telvovan.wdservice.activity.WebIndexActivity;
import com.telvovan.wdservice.utils.FileStorageHelper;

import org.apache.cordova.bean.RouteBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestSupport {

    @Test
    public void firstStartUnpacksThePackageChecksAndOpensTheGuide() throws Exception {
        // The update server is started before the splash so the splash's check gets an answer.
        startUpdateServer();
        FirstActivity splash = startSplash(true);

        Intent next = nextStartedActivity(splash);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // The page and the Cordova script must both exist on disk once the splash has handed over,
        // so the web package has been unpacked before the guide opens.
        assertTrue(new File(FileStorageHelper.getHtmlFileName(splash), "index.html").exists());
        assertTrue(new File(FileStorageHelper.getFramework(splash), "cordova.js").exists());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartOpensTheWebScreenOnTheEntrance() throws Exception {
        startUpdateServer();
        // Marks the start as a later one, so the splash skips the guide and opens the web screen
        // directly.
        markLaterStart();
        FirstActivity splash = startSplash(true);

        Intent next = nextStartedActivity(splash);
        assertEquals(WebIndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///" + FileStorageHelper.getHtmlFileName(splash) + "/index.html", next.getStringExtra("url"));
        // The route handed to the entrance page asks for the navigation bar to be hidden;
        // WebScreenTest checks that such a route leaves the bar gone.
        assertTrue(((RouteBean) next.getSerializableExtra("json_routebean")).isHideNavBar());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedStoragePermissionShowsTheDialogWhoseButtonCloses() {
        // Passing false starts the splash without the storage permission.
        FirstActivity splash = startSplash(false);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        // Showing the dialog alone does not finish the splash; only the button click does.
        assertFalse(splash.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so idling it lets the finish take effect
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Nothing is unpacked when the permission is refused, so the hybrid folder is never
        // created.
        assertFalse(new File(FileStorageHelper.getHybirdDir(RuntimeEnvironment.getApplication())).exists());
    }
}
