/*
 * Persists a theme page number and a theme mode flag in a private preferences file whose name and
 * keys come from string resources, and maps the page to a style resource for the caller's
 * AppCompat kind.
 */
package com.belsafen.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belsafen.R;

public class ThemeEngine {

    private final Context ctx;
    /**
     * Created once and shared by both setters; each setter calls apply, so every change is
     * persisted straight away.
     */
    private final SharedPreferences.Editor editor;
    private final SharedPreferences envato;

    public ThemeEngine(final Context ctx) {
        this.ctx = ctx;

        // The preferences file is opened once here; the getters read through it on each call, so
        // they see values written by any setter.
        this.envato = ctx.getSharedPreferences(ctx.getString(R.string.envato_theme), Context.MODE_PRIVATE);
        this.editor = this.envato.edit();
    }

    public int getThemePage() {
        // Returns 0 when no page is stored.
        return envato.getInt(ctx.getString(R.string.theme_page), 0);
    }

    public void setThemePage(final int page) {
        this.editor.putInt(ctx.getString(R.string.theme_page), page);
        this.editor.apply();
    }


    public Boolean getIsThemeMode() {
        // Defaults to false when nothing is stored; the result is returned boxed as Boolean.
        return envato.getBoolean(ctx.getString(R.string.theme_mode), false);
    }

    public void setThemeMode(final boolean themeMode) {
        this.editor.putBoolean(ctx.getString(R.string.theme_mode), themeMode);
        this.editor.apply();
    }

    /**
     * appCompat 1 picks the plain styles and appCompat 2 the Material styles. Page 1 is Dark, 2
     * Grey, 3 Blue, and any other page Light. Any other appCompat gives ThemeEngineDark whatever
     * the page.
     */
    public int applicationThemes(final int appCompat) {
        return switch (appCompat) {
            case AppCompat.COMPAT_NUMBER -> {
                // Example: a fresh install has page 0, so this branch yields ThemeEngineLight and
                // the other branch yields ThemeEngineMaterialLight.
                final int themePage = getThemePage();

                if (themePage == 1) {
                    yield R.style.ThemeEngineDark;
                } else if (themePage == 2) {
                    yield R.style.ThemeEngineGrey;
                } else if (themePage == 3) {
                    yield R.style.ThemeEngineBlue;
                } else {
                    yield R.style.ThemeEngineLight;
                }
            }

            case AppCompat.COMPAT_N_NUMBER -> {
                final int themePage = getThemePage();
                if (themePage == 1) {
                    yield R.style.ThemeEngineMaterialDark;
                } else if (themePage == 2) {
                    yield R.style.ThemeEngineMaterialGrey;
                } else if (themePage == 3) {
                    yield R.style.ThemeEngineMaterialBlue;
                } else {
                    yield R.style.ThemeEngineMaterialLight;
                }
            }

            default -> R.style.ThemeEngineDark;
        };
    }
}
