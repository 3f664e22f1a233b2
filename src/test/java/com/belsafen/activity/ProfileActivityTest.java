/*
 * Checks ProfileActivity against the TestBackend server. With a login stored in SharedPref, the
 * screen must show the device name, user, the 1 / 2 entry, the formatted expiry and the status,
 * and once the backend answers the licence text must read limited. With an unreachable server, the
 * progress bar must end up hidden.
 */
package com.belsafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.belsafen.R;
import com.belsafen.TestBackend;
import com.belsafen.Util.SharedPref;
import com.belsafen.callback.Callback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void showsTheLoggedInAccountAndTheRefusedLicence() {
        // behind the licence: the login state a profile login leaves
        SharedPref sharedPref = new SharedPref(RuntimeEnvironment.getApplication());
        sharedPref.setLoginDetails("demo", "demo123", "", 1, "Active", "1893456000", "0", "1", "", "2", true,
                "1.5.12", 2, backend.server.baseUrl(), "", "", "http", "", 0, "", "UTC", "5", "ts");
        sharedPref.setAnyName("Living room");
        sharedPref.setIsLogged(true);

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView licence = activity.findViewById(R.id.expired);
        TestBackend.waitUntil(() -> licence.getVisibility() == View.VISIBLE);

        List<String> texts = TestBackend.visibleTexts(activity.findViewById(R.id.theme_bg));
        // Formatted with the default locale and system zone from the same epoch seconds given to
        // setLoginDetails, so the expected text follows whatever zone the test machine uses.
        String expiry = DateTimeFormatter.ofPattern("MMMM dd, yyyy", Locale.getDefault())
                .format(Instant.ofEpochSecond(1893456000L).atZone(ZoneId.systemDefault()));
        for (String shown : new String[]{"Living room", "demo", "1 / 2", expiry, "Active"}) {
            assertTrue(shown, texts.contains(shown));
        }
        assertEquals(activity.getString(R.string.limited), licence.getText().toString());
    }

    @Test
    public void withoutAnAnswerTheProgressStops() {
        // Nothing answers on port 1 of the loopback address, so the request fails and the
        // activity's failure path must hide the progress bar.
        Callback.setBaseUrl("http://127.0.0.1:1/");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestBackend.waitUntil(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    }
}
