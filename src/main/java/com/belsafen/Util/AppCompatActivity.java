package com.belsafen.Util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Locale;

/**
 * The base of the app's screens: each gives its layout and its theme kind (AppCompat), and this
 * base shows them in the language chosen with PreferenceManager.
 */
public abstract class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {

    public abstract int setLayoutResourceId();

    /**
     * The ThemeEngine kind: AppCompat.COMPAT() for the plain styles, AppCompat.COMPAT_N() for the
     * Material ones.
     */
    public abstract int setAppCompat();

    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        Locale locale = new Locale(PreferenceManager.getLanguage(newBase));
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        super.attachBaseContext(newBase.createConfigurationContext(configuration));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(new ThemeEngine(this).applicationThemes(setAppCompat()));
        super.onCreate(savedInstanceState);
        setContentView(setLayoutResourceId());
    }
}
