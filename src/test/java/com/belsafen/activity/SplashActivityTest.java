/*
 * Launches the splash screen under Robolectric and checks where it routes, depending on the
 * first-run and auto-login flags in SharedPref. launch builds the activity through setup and
 * returns the next intent it started. A first launch goes to registration; with auto-login on, a
 * device check sends the app to registration with an expired result; with auto-login off, the
 * profile list opens; and a stopped server on the first run shows the server error dialog.
 */
package com.belsafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.belsafen.R;
import com.belsafen.TestBackend;
import com.belsafen.Util.SharedPref;
import com.belsafen.item.ServerResult;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private Intent launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return TestBackend.nextStartedActivity();
    }

    @Test
    public void firstLaunchOpensRegistration() {
        Intent next = launch();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // The first run also sets the about-details flag.
        assertTrue(new SharedPref(RuntimeEnvironment.getApplication()).getIsAboutDetails());
    }

    @Test
    public void autoLoginRunsTheDeviceCheckWhichTheLicenceSendsToRegistration() {
        SharedPref sharedPref = new SharedPref(RuntimeEnvironment.getApplication());
        sharedPref.setIsFirst(false);
        sharedPref.setIsAutoLogin(true);
        Intent next = launch();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // The expired extra carries a ServerResult as JSON; here its status is -1.
        ServerResult result = new Gson().fromJson(next.getStringExtra("expired"), ServerResult.class);
        assertEquals(-1, result.getStatus());
        // The default passed is true, so this passes only if hasplay was put in the intent as
        // false.
        assertFalse(next.getBooleanExtra("hasplay", true));
        // Confirms the device check really reached the backend.
        assertTrue(backend.server.requests().stream().anyMatch(r -> r.startsWith("POST /api/device")));
    }

    @Test
    public void autoLoginOffOpensTheProfiles() {
        SharedPref sharedPref = new SharedPref(RuntimeEnvironment.getApplication());
        sharedPref.setIsFirst(false);
        sharedPref.setIsAutoLogin(false);
        assertEquals(UsersListActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void failedAboutOnFirstRunShowsTheErrorDialog() {
        // With the server stopped before launch, the first-run about request fails.
        backend.server.stop();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The error dialog appears only after the failed request, so the test waits for it.
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestBackend.visibleTexts(dialog.getWindow().getDecorView())
                .contains(RuntimeEnvironment.getApplication().getString(R.string.err_server_error)));
    }
}
