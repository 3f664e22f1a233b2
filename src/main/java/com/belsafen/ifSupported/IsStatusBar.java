package com.belsafen.ifSupported;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows the screen full size, without the status bar.
 */
public class IsStatusBar {

    public static void ifSupported(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
