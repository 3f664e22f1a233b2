/*
 * Tests ActivationActivity against TestBackend's server. A typed coupon is grouped with dashes and
 * sent with the Wi-Fi MAC to /api/activation, and the server's refusal is shown as a toast. An
 * empty coupon sends no activation request. The QR code encodes the sign-in address with the MAC
 * and its password. RegistrationActivityTest's helpers supply the MAC, the password and the QR
 * decoding.
 */
package com.belsafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belsafen.R;
import com.belsafen.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Matches only the method and path at the start of each recorded request, so any body counts
     * as a sent coupon.
     */
    private boolean couponSent() {
        return backend.server.requests().stream().anyMatch(r -> r.startsWith("POST /api/activation"));
    }

    @Test
    public void aCouponReachesTheBackendWhoseRefusalIsShown() {
        ActivationActivity activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        EditText coupon = activity.findViewById(R.id.coupon);
        coupon.setText("ABCD1234EFGH5678");
        // The field formats its input: 16 characters become four groups of four joined by dashes.
        assertEquals("ABCD-1234-EFGH-5678", coupon.getText().toString());
        activity.findViewById(R.id.codecoupon).performClick();
        // The answer comes back from background work, so the main looper runs until a toast
        // exists.
        TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This coupon is not valid for this device.", ShadowToast.getTextOfLatestToast());
        // The recorded request line shows the body fields: the device's Wi-Fi MAC and the
        // formatted coupon.
        assertTrue(backend.server.requests().contains("POST /api/activation {mac=" + RegistrationActivityTest.wifiMac() + ", coupon=ABCD-1234-EFGH-5678}"));
    }

    @Test
    public void anEmptyCouponSendsNothing() {
        ActivationActivity activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        activity.findViewById(R.id.codecoupon).performClick();
        // Waiting for the /api/device request lets background work run before checking that no
        // activation request went out.
        TestBackend.waitUntil(() -> backend.server.requests().stream().anyMatch(r -> r.startsWith("POST /api/device")));
        assertFalse(couponSent());
    }

    @Test
    public void theQrCodeHoldsTheActivationAddressWithTheWifiMac() throws Exception {
        ActivationActivity activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        // The expected text is the sign-in address with mac and password query parameters,
        // compared with what the rendered QR image decodes to.
        assertEquals("https://activate.mediaapp.example/sign-in?mac=" + RegistrationActivityTest.wifiMac() + "&password=" + RegistrationActivityTest.macPassword(),
                RegistrationActivityTest.decodeQr(activity.findViewById(R.id.qrcode)));
    }
}
