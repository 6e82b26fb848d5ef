/*
 * Picks between the day and night styles and saves the choice under "theme" in the default shared
 * preferences. setTheme reads the saved value, falls back to night, and records the pick in
 * currentTheme. switchTheme flips from currentTheme, so setTheme must run first in the process.
 * Both pass the style to context.setTheme, which only affects views inflated after the call.
 */
package com.selvania.alphalauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Theme {
    private static String THEME_KEY = "theme";
    private static String THEME_DAY = "day";
    private static String THEME_NIGHT = "night";

    private static String currentTheme;

    public static void setTheme(Context context) {
        int theme = R.style.nightTheme;
        currentTheme = THEME_NIGHT;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String newTheme = prefs.getString(THEME_KEY, "");
        // Any value but "day", including the empty default for a missing key, gives the night
        // theme.
        if (newTheme.equals(THEME_DAY)) {
            theme = R.style.dayTheme;
            currentTheme = THEME_DAY;
        }

        context.setTheme(theme);
    }

    public static void switchTheme(Context context) {
        int theme = R.style.nightTheme;
        String newTheme = THEME_NIGHT;

        // currentTheme is null until setTheme has run, so this comparison needs that call first.
        if (currentTheme.equals(THEME_NIGHT)) {
            theme = R.style.dayTheme;
            newTheme = THEME_DAY;
        }

        context.setTheme(theme);
        currentTheme = newTheme;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(THEME_KEY, newTheme);
        editor.apply();
    }
}
