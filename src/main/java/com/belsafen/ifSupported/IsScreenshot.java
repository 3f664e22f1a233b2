package com.belsafen.ifSupported;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the screen's content out of screenshots and screen recordings.
 */
public class IsScreenshot {

    public static void ifSupported(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
}
