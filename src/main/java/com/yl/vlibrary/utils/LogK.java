/*
 * Logs each message at error level under one fixed tag, printing a null message as "null".
 */
package com.yl.vlibrary.utils;

import android.util.Log;

public class LogK {

    private static final String TAG = "LogK";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
