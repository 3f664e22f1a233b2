/*
 * Checks RegistrationActivity's device screen. Most tests pass a server result as the expired JSON
 * extra, with a hasplay flag; the others launch without it, so the activity asks the TestBackend
 * server or an unreachable one itself. Expected values come from the helpers: the Wi-Fi MAC from
 * ApplicationUtil, a password derived from it, and the text read back from the QR image. Started
 * activities are read through TestBackend.nextStartedActivity, and the copied password through the
 * clipboard service.
 */
package com.belsafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsafen.R;
import com.belsafen.TestBackend;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.callback.Callback;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * serverResult goes into the expired extra unchanged, so each test chooses the status, end
     * time and playlist the screen parses.
     */
    private RegistrationActivity open(String serverResult, boolean hasPlay) {
        Intent intent = new Intent(app, RegistrationActivity.class).putExtra("expired", serverResult).putExtra("hasplay", hasPlay);
        return Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String wifiMac() {
        return ApplicationUtil.getMacAddr(RuntimeEnvironment.getApplication()).getWifiMac();
    }

    static String macPassword() {
        // Strips the colons, keeps the first six hex digits and prints them in decimal; a MAC
        // starting AB:CD:EF gives ABCDEF, which is 11259375. It throws if the MAC has fewer than
        // six hex digits.
        return String.valueOf(Long.parseLong(wifiMac().replace(":", "").substring(0, 6), 16));
    }

    static String decodeQr(ImageView view) throws Exception {
        // Only a BitmapDrawable works here; any other drawable type throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies ARGB pixels row by row with a stride equal to the width, the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // QRCodeReader throws when it finds no code, which fails the test instead of returning an
        // empty text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /**
     * Status -1 with a past end and an empty playlist must show limited and hide userlist. The QR
     * must encode the activation sign-in address with mac and password as its query parameters.
     */
    @Test
    public void showsTheDeviceAndTheTrialOverStatusFromTheExtra() throws Exception {
        RegistrationActivity activity = open("{\"status\":-1,\"expired_at\":\"2024-01-01 00:00:00\",\"playlist\":[]}", false);
        assertEquals(wifiMac(), text(activity, R.id.macadress));
        assertEquals(macPassword(), text(activity, R.id.password));
        assertEquals(app.getString(R.string.limited), text(activity, R.id.expired));
        assertEquals(View.GONE, activity.findViewById(R.id.userlist).getVisibility());
        assertEquals("https://activate.portal.example/sign-in?mac=" + wifiMac() + "&password=" + macPassword(),
                decodeQr(activity.findViewById(R.id.qrcode)));
    }

    /**
     * The end is ten days and one hour ahead, so a count of whole days still reads 10 while the
     * test runs. Status 1 with one playlist entry and hasplay true must show activatestr2 and a
     * visible userlist.
     */
    @Test
    public void anActiveLicenceShowsItsEndAndTheProfiles() {
        String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 10L * 24 * 3600 * 1000 + 3600 * 1000));
        RegistrationActivity activity = open("{\"status\":1,\"expired_at\":\"" + soon + "\",\"playlist\":[{\"id\":1}]}", true);
        assertEquals(app.getString(R.string.activatestr2), text(activity, R.id.expired));
        assertEquals(app.getString(R.string.app_expired) + " 10 " + app.getString(R.string.days), text(activity, R.id.expired_in));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.userlist).getVisibility());
    }

    /**
     * Without the extra the activity queries the backend itself; loading_data turning visible
     * marks the answer as handled, and the test server's reply must yield limited.
     */
    @Test
    public void withoutTheExtraTheDeviceCheckGivesTheStatus() {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        TestBackend.waitUntil(() -> activity.findViewById(R.id.loading_data).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.limited), text(activity, R.id.expired));
    }

    /**
     * With no server answer, the device panel must still show and the loading spinner must be
     * hidden. Once Callback points at the test server again, refresh must repeat the request and
     * end on limited.
     */
    @Test
    public void withoutAnAnswerTheDeviceIsShownAndRefreshAsksAgain() {
        Callback.setBaseUrl("http://127.0.0.1:1/");
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        TestBackend.waitUntil(() -> activity.findViewById(R.id.loading_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        Callback.setBaseUrl(backend.server.baseUrl());
        activity.findViewById(R.id.refresh).performClick();
        TestBackend.waitUntil(() -> app.getString(R.string.limited).equals(text(activity, R.id.expired)));
    }

    @Test
    public void aClickOnThePasswordCopiesIt() {
        RegistrationActivity activity = open("{\"status\":-1,\"expired_at\":\"2024-01-01 00:00:00\"}", false);
        activity.findViewById(R.id.password).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(macPassword(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.textcopied), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The coupon button must start ActivationActivity. The link must open an ACTION_VIEW intent
     * whose address carries the MAC followed by a further parameter, which the trailing ampersand
     * checks.
     */
    @Test
    public void theButtonsOpenTheCouponScreenAndTheActivationSite() {
        RegistrationActivity activity = open("{\"status\":-1,\"expired_at\":\"2024-01-01 00:00:00\"}", false);
        activity.findViewById(R.id.code).performClick();
        assertEquals(ActivationActivity.class.getName(), TestBackend.nextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.link).performClick();
        Intent browser = TestBackend.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("mac=" + wifiMac() + "&"));
    }
}
