// Stand-in for XXPermissions (com.github.getActivity:XXPermissions), which no registry serves:
// the one permission name this app uses.
package com.hjq.permissions;

public final class Permission {
    /** All-files access (API 30+); below API 30 it stands for the legacy storage permissions. */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    private Permission() {
    }
}
