/*
 * Wraps one SharedPreferences file, opened in private mode by name. startRead returns an instance
 * whose SharedPreferences methods all forward unchanged to that file, so values, defaults and
 * listeners behave as on the platform object. startWrite skips the wrapper and returns the file's
 * editor directly.
 */
package com.yl.vlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

/**
 * A SharedPreferences file, opened by name; reads go straight to it.
 */
public class SpManager implements SharedPreferences {

    /**
     * This is the file that every call forwards to, fixed at construction.
     */
    private final SharedPreferences sp;

    /**
     * The constructor is private, so instances come only from startRead.
     */
    private SpManager(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SpManager startRead(Context context, String name) {
        // getSharedPreferences returns the same cached object for a name within a process, so
        // separate wrappers over one name see each other's writes.
        return new SpManager(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * The caller commits the editor.
     */
    public static SharedPreferences.Editor startWrite(Context context, String name) {
        // Each call returns a new editor, and nothing is stored until the caller runs commit or
        // apply on it.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
    }

    @Override
    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return sp.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return sp.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return sp.contains(key);
    }

    @Override
    public Editor edit() {
        return sp.edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        sp.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        sp.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
