package com.galralin.smartmessenger.utils;

import android.app.Activity;
import android.content.Context;

import com.galralin.smartmessenger.R;

/**
 * Useful helper class for applying / retrieving themes
 */
public class ThemeHelper {

    public static final CharSequence THEME_NAMES[] = {"Light", "Dark", "Pink", "Green"};

    /**
     * @return int representing the current saved theme preference, 0 is LIGHT, 1 is DARK
     */
    public static int getTheme(Context context) {
        // context is not read. ThemePreferences must already have had withContext(...).init()
        // called, or preferences is null.
        return ThemePreferences.getInstance().getTheme();
    }

    /**
     * Applies the theme to an activity.
     *
     * @param currentTheme LIGHT is 0, DARK is 1
     */
    public static void applyTheme(Activity activity, int currentTheme) {
        // Only 0 to 3 select a style, and other values leave the activity theme unchanged.
        // THEME_NAMES follows the same 0 to 3 order.
        if (currentTheme == 0) activity.setTheme(R.style.AppTheme_Light);
        else if (currentTheme == 1) activity.setTheme(R.style.AppTheme_Dark);
        else if (currentTheme == 2) activity.setTheme(R.style.AppTheme_Pink);
        else if (currentTheme == 3) activity.setTheme(R.style.AppTheme_Green);

    }

}
