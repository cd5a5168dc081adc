/*
 * Robolectric tests of the update check made while the splash starts, run against the update
 * server on a releases folder that each test fills first. The file names follow the server's
 * rules: CODE_NAME.apk with optional .txt notes and a .force marker, and APPID_VERSION.zip for web
 * packages. The tests cover a forced update, a declined update followed by a newer web package,
 * and a start with no server at all.
 */
package com.telvovan.wdservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.telvovan.wdservice.activity.FirstActivity;
import com.telvovan.wdservice.activity.WebIndexActivity;
import com.telvovan.wdservice.utils.FileStorageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTestSupport {

    @Test
    public void forcedUpdateCannotBeCancelledAndItsButtonInstallsTheDownload() throws Exception {
        startUpdateServer();
        // Version code 411 with name 4.1.1; the server picks the APK with the highest code.
        write("411_4.1.1.apk", "apk 411");
        write("411_4.1.1.txt", "修复问题\n新增功能\n");
        // An empty .force file is enough: the server only checks that it exists and then reports
        // 411 as the minimum version code, which makes the update forced.
        write("411_4.1.1.force", "");
        markLaterStart();
        FirstActivity splash = startSplash(true);

        AlertDialog dialog = latestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // The server sends the note lines joined with ';', yet the dialog is expected to show them
        // one per line, including a final line break.
        assertEquals("修复问题\n新增功能\n", shadowOf(dialog).getMessage().toString());
        // A forced update offers no way out, so the decline button must not be visible.
        assertNotEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent installer = nextStartedActivity(splash);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("file", installer.getData().getScheme());
        // The installer intent points at the downloaded file, and its contents must match the APK
        // in the releases folder byte for byte.
        assertEquals("apk 411", read(new File(installer.getData().getPath())));
    }

    @Test
    public void declinedUpdateFetchesTheNewerWebPackageAndGoesOn() throws Exception {
        startUpdateServer();
        write("411_4.1.1.apk", "apk 411");
        // The zip name starts with the app id so the server's resourceVersion lookup finds it;
        // version 2.0.42 becomes the newest package.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(releases, BuildConfig.APP_ID + "_2.0.42.zip")))) {
            zip.putNextEntry(new ZipEntry("html/index.html"));
            zip.write("page 2.0.42".getBytes(StandardCharsets.UTF_8));
        }
        markLaterStart();
        FirstActivity splash = startSplash(true);

        // Declining the app update must still let the splash fetch the web package before it goes
        // on.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertEquals(WebIndexActivity.class.getName(), nextStartedActivity(splash).getComponent().getClassName());
        assertEquals("page 2.0.42", read(new File(FileStorageHelper.getHtmlFileName(splash), "index.html")));
        // The downloaded package's version is stored in the commupdate preferences under
        // resource_version_name.
        assertEquals("2.0.42", splash.getSharedPreferences("com.telvovan.commupdate", 0).getString("resource_version_name", ""));
    }

    @Test
    public void withoutTheServerTheSplashGoesOn() throws Exception {
        // No update server is started here, so the check fails, and the splash must still reach
        // the web screen.
        markLaterStart();
        FirstActivity splash = startSplash(true);

        assertEquals(WebIndexActivity.class.getName(), nextStartedActivity(splash).getComponent().getClassName());
    }

    private static AlertDialog latestDialog() {
        // The dialog appears only after the server answers on another thread, so this polls until
        // one has been shown.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void write(String name, String text) throws IOException {
        Files.write(new File(releases, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
