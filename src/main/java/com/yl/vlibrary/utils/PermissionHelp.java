/*
 * Reports whether the app already holds one runtime permission by comparing ContextCompat's check
 * with PERMISSION_GRANTED, without showing anything.
 */
package com.yl.vlibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionHelp {

    /**
     * Only checks; never asks.
     */
    public static boolean justCheckPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
