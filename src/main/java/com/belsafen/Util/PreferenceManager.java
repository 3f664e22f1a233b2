/*
 * Stores and reads the user's language code under one key in a private preferences file, falling
 * back to the code "en" when nothing has been saved.
 */
package com.belsafen.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    private static final String PREFS_NAME = "app_prefs";
    private static final String KEY_LANGUAGE = "key_language";

    // Save language preference
    public static void saveLanguage(Context context, String languageCode) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_LANGUAGE, languageCode);
        // apply updates memory at once and disk in the background, so an immediate getLanguage
        // already sees the new code.
        editor.apply();
    }

    // Retrieve language preference
    public static String getLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_LANGUAGE, "en"); // Default language is English
    }
}
