/*
 * Creates the app's single Room database on the first call to getDatabase and returns that same
 * instance afterwards. Each table is reached through its own DAO.
 */
package com.belsafen.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's one Room database: the catalogue's categories, favourites, recents and locked categories.
 */
@Database(entities = {Category.class, Favorite.class, Recent.class, FilteredId.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // volatile makes sure that a thread skipping the lock in getDatabase sees a fully built
    // database and never a half-set reference.
    private static volatile AppDatabase instance;

    public abstract CategoryDao categoryDao();

    public abstract FavoriteDao favoriteDao();

    public abstract RecentDao recentDao();

    public abstract FilteredIdDao filteredIdDao();

    public static AppDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context keeps the long-lived database from holding the
                    // calling activity.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "belsafen.db").build();
                }
            }
        }
        return instance;
    }
}
