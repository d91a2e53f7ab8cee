/*
 * Keeps one SharedPreferences wrapper per preference name and offers typed getters with fixed
 * defaults and setters that save through apply. getDefault maps to the app's default preferences
 * and getInstance to a private named file; both reuse the instance stored under that name. The
 * Context comes from SystemInfo.getContext the first time a name is used. Numeric getters default
 * to -1, strings to an empty string, sets to an empty set and booleans to false. Each write
 * changes memory at once and is saved to disk in the background.
 */
package com.melvarex.x.collect.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * title:SpUtil<br/>
 */
public class SpUtils {
    /**
     * The constructor checks for this name to pick PreferenceManager's default file.
     * getInstance("sw_default") therefore returns the same default-preferences wrapper as
     * getDefault.
     */
    private static final String DEFAULT_NAME = "sw_default";
    /**
     * Keyed by preference name. An entry is made on the first request and reused afterwards, so
     * each name gets one wrapper and one SharedPreferences lookup.
     */
    private static Map<String, SpUtils> instances = new HashMap<>();

    public static SpUtils getDefault() {
        SpUtils spUtils = instances.get(DEFAULT_NAME);
        if (spUtils == null) {
            spUtils = new SpUtils(DEFAULT_NAME);
            instances.put(DEFAULT_NAME, spUtils);
        }

        return spUtils;
    }

    public static SpUtils getInstance(String name) {
        // Null, empty or whitespace-only names fall back to the name spUtils, so getInstance(null)
        // and getInstance(" ") share one instance.
        if (isBlank(name)) {
            name = "spUtils";
        }
        SpUtils spUtils = instances.get(name);

        if (spUtils == null) {
            spUtils = new SpUtils(name);
            instances.put(name, spUtils);
        }

        return spUtils;
    }

    /**
     * Utility method to determine if a {@code CharSequence} object is {@code null}, empty, or contains
     * exclusively blank character(s).
     *
     * @param cs character sequence to check
     * @return {@code true} if the {@code CharSequence} object is either: {@code null}, empty, or
     * contains only blank character(s}; {@code false} if the specified {@code CharSequece} is
     * not blank
     */
    private static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }

        int length = cs.length();
        for (int i = 0; i < length; ++i) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    private SharedPreferences preferences;

    private SpUtils(String name) {
        // The SharedPreferences is resolved once here and kept for the life of the wrapper.
        preferences = DEFAULT_NAME.equals(name)
                ? PreferenceManager.getDefaultSharedPreferences(SystemInfo.getContext())
                : SystemInfo.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public float getFloat(@NonNull String key) {
        // Without a default, getFloat, getInt and getLong return -1 for a missing key, the same as
        // a stored -1. Use contains to tell the two apart.
        return getFloat(key, -1);
    }

    public float getFloat(@NonNull String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public int getInt(@NonNull String key) {
        return getInt(key, -1);
    }

    public int getInt(@NonNull String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(@NonNull String key) {
        return getLong(key, -1);
    }

    public long getLong(@NonNull String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(@NonNull String key) {
        // A missing key reads as an empty string here, not null.
        return getString(key, "");
    }

    @SuppressWarnings("ConstantConditions")
    public String getString(@NonNull String key, @NonNull String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public Set<String> getStringSet(@NonNull String key) {
        // A missing key returns Collections.emptySet, which cannot be modified.
        return getStringSet(key, Collections.<String>emptySet());
    }

    @SuppressWarnings("ConstantConditions")
    public Set<String> getStringSet(@NonNull String key, @NonNull Set<String> defaultValues) {
        return preferences.getStringSet(key, defaultValues);
    }

    public void clear2() {
        // Removes every key of this file in memory at once and writes the change to disk in the
        // background.
        preferences.edit().clear().apply();
    }

    public void remove2(@NonNull String key) {
        preferences.edit().remove(key).apply();
    }

    public void putFloat2(@NonNull String key, float value) {
        // Like every setter here, this opens its own editor and applies a single change, so a
        // series of calls is not saved as one batch.
        preferences.edit().putFloat(key, value).apply();
    }

    public void putInt2(@NonNull String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong2(@NonNull String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @SuppressWarnings("ConstantConditions")
    public void putString2(@NonNull String key, @NonNull String value) {
        preferences.edit().putString(key, value).apply();
    }

    @SuppressWarnings("ConstantConditions")
    public void putStringSet2(@NonNull String key, @NonNull Set<String> values) {
        preferences.edit().putStringSet(key, values).apply();
    }

    public void putBoolean2(@NonNull String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(@NonNull String key) {
        // A missing boolean reads as false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public boolean contains(@NonNull String key) {
        return preferences.contains(key);
    }
}
