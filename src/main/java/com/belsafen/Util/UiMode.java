/*
 * Reports whether the device currently runs in television UI mode, querying UiModeManager through
 * the application context taken from MyApplication when the object is built.
 */
package com.belsafen.Util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.belsafen.activity.MyApplication;

public class UiMode {
    private Context context;

    public UiMode() {
        this.context = MyApplication.getInstance();
    }

    public boolean isTelevision() {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
