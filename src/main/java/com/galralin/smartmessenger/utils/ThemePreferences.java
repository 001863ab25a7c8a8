/*
 * Lazily created singleton wrapping one SharedPreferences file for the theme and other values.
 * Calls must run in the order getInstance, withContext, init before any get or save, since context
 * is set only in withContext and preferences only in init.
 */
package com.galralin.smartmessenger.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemePreferences {

    private static ThemePreferences instance;
    private SharedPreferences preferences;
    private Context context;
    private int themeMode = Context.MODE_PRIVATE;

    public static ThemePreferences getInstance() {
        if (instance == null) instance = new ThemePreferences();
        return instance;
    }

    public ThemePreferences withContext(Context context) {
        this.context = context;
        return this;
    }

    public void saveTheme(int theme) {
        saveInt("key_theme", theme);
    }

    public void remove(String key) {
        if (key != null) edit().remove(key).commit();
    }

    /**
     * Each save writes synchronously with commit and ignores its success result.
     */
    public void saveInt(String key, int value) {
        edit().putInt(key, value).commit();
    }

    public void saveLong(String key, long value) {
        edit().putLong(key, value).commit();
    }

    public void saveString(String key, String value) {
        edit().putString(key, value).commit();
    }

    public void saveBoolean(String key, boolean value) {
        edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * Uses the context last given to withContext; a later withContext call does not rebind
     * preferences until init runs again.
     */
    public void init() {
        preferences = context.getSharedPreferences("name_share_theme", themeMode);
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public int getTheme() {
        // Returns 2 when no theme was ever saved.
        return getInt("key_theme", 2);
    }
}
