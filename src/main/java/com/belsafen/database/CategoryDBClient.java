/*
 * Keeps one lazily created client that holds the database from AppDatabase.getDatabase. Later
 * calls return the client built with the first caller's context and ignore their own.
 */
package com.belsafen.database;

import android.content.Context;

/**
 * Hands out the app's database; the same one as AppDatabase.getDatabase.
 */
public class CategoryDBClient {

    private static CategoryDBClient instance;
    private final AppDatabase appDatabase;

    private CategoryDBClient(Context context) {
        appDatabase = AppDatabase.getDatabase(context);
    }

    /**
     * synchronized stops two threads that call at the same time from each building a client.
     */
    public static synchronized CategoryDBClient getInstance(Context context) {
        if (instance == null) {
            instance = new CategoryDBClient(context);
        }
        return instance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
