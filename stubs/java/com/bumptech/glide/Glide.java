// Stand-in for Glide (com.bumptech.glide), which no registry here serves: the members the app
// calls, handing the image loading on to Picasso.
package com.bumptech.glide;

import android.content.Context;

import java.io.File;

public class Glide {

    private final Context context;

    private Glide(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RequestManager with(Context context) {
        return new RequestManager();
    }

    public static Glide get(Context context) {
        return new Glide(context);
    }

    /**
     * Empties Picasso's disk cache (its OkHttp cache folder); not on the main thread.
     */
    public void clearDiskCache() {
        deleteAll(new File(context.getCacheDir(), "picasso-cache"));
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
