package com.belsafen.ifSupported;

import android.app.Activity;
import android.view.View;

import com.belsafen.Util.PreferenceManager;

/**
 * Lays the screen out right to left when Arabic is the chosen language.
 */
public class IsRTL {

    public static void ifSupported(Activity activity) {
        if (PreferenceManager.getLanguage(activity).equals("ar")) {
            activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }
}
