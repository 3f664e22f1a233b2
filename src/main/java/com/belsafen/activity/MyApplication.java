package com.belsafen.activity;

import android.app.Application;

/**
 * The app's Application: the instance for the helpers that need a context, and the device serial
 * read at the start.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private static String serialnumber = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static void setSerialnumber(String serial) {
        serialnumber = serial;
    }

}
