package com.belsafen.activity;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The app's Application: the instance for the helpers that need a context, the device serial
 * read at the start, and Fresco's image pipeline for the channel logos.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private static String serialnumber = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static void setSerialnumber(String serial) {
        serialnumber = serial;
    }

}
