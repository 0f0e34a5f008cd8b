/*
 * Reads and writes boolean flags in the private preferences file LConstant.SP_NAME. Saves use
 * apply, so they reach disk asynchronously.
 */
package com.yl.vlibrary.utils;

import android.content.Context;

import com.yl.vlibrary.app.LConstant;

/**
 * Flags of the library, kept in LConstant.SP_NAME.
 */
public class VSPUtils {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Returns defValue when the key is absent.
        return context.getSharedPreferences(LConstant.SP_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(LConstant.SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
