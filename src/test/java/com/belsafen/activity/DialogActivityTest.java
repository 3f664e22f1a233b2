/*
 * Tests the DialogActivity screens that SplashActivity opens when the server's about object
 * announces an update or maintenance. Each test edits the server data, launches the splash screen,
 * checks the from extra of the intent it starts, and builds DialogActivity with that intent. The
 * update test gives Robolectric storage and a package installer, then checks the install intent
 * and that the downloaded file matches the server's bytes. The maintenance test checks the message
 * and the exit button.
 */
package com.belsafen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.DialogFragment;

import com.belsafen.R;
import com.belsafen.TestBackend;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The server's data is live JSON, so properties added here change what the server answers
     * later in the same test.
     */
    private JsonObject about() {
        return backend.server.data().getAsJsonObject("about");
    }

    /**
     * Launches the app and opens the dialog screen it asks for.
     */
    private DialogActivity launch(String from) {
        // Only the intent SplashActivity starts is needed, so the built splash activity is not
        // kept.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = TestBackend.nextStartedActivity();
        assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());
        // The from extra names the dialog shown: upgrade or maintenance in these tests.
        assertEquals(from, next.getStringExtra("from"));
        return Robolectric.buildActivity(DialogActivity.class, next).setup().get();
    }

    @Test
    public void announcedUpdateDownloadsTheFileAndInstallsIt() throws Exception {
        about().addProperty("app_update", true);
        about().addProperty("version_code", 79);
        DialogActivity activity = launch("upgrade");
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // the device's storage: room for the file, its download folder inside the external storage
        ShadowStatFs.registerStats(downloads, 1000, 1000, 1000);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // and its package installer
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        installer.activityInfo.name = "com.android.packageinstaller.InstallStart";
        // This resolve info lets the package manager find an activity for a view intent with this
        // content URI and APK type.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.parse("content://com.belsafen.fileprovider/download/belsafen.apk"), "application/vnd.android.package-archive"), installer);
        // The upgrade dialog is a DialogFragment tagged upgrade; getDialog gives the dialog whose
        // tv_do button is clicked.
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("upgrade")).getDialog();
        dialog.findViewById(R.id.tv_do).performClick();

        // nextStartedActivity runs the looper clock until the app starts the install intent.
        Intent install = TestBackend.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.belsafen.fileprovider/download/belsafen.apk", install.getData().toString());
        // The expected bytes are fetched directly from the server's update/app.apk and compared
        // with belsafen.apk in the downloads folder.
        byte[] served = new URL(backend.server.baseUrl() + "update/app.apk").openStream().readAllBytes();
        assertArrayEquals(served, Files.readAllBytes(new File(downloads, "belsafen.apk").toPath()));

        // Cancel must finish the activity; waitUntil runs the looper until isFinishing is true.
        dialog.findViewById(R.id.tv_cancel).performClick();
        TestBackend.waitUntil(activity::isFinishing);
    }

    @Test
    public void maintenanceShowsItsMessageAndExitLeavesTheApp() {
        about().addProperty("maintenance", true);
        DialogActivity activity = launch("maintenance");
        // The maintenance dialog is taken as the latest dialog shown, not looked up by fragment
        // tag.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestBackend.visibleTexts(dialog.getWindow().getDecorView())
                .contains("The service is under maintenance. Please come back later."));
        dialog.findViewById(R.id.tv_do_exit).performClick();
        TestBackend.waitUntil(activity::isFinishing);
    }
}
