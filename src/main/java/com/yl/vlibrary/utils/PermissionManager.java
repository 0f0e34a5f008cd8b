/*
 * Asks for one permission and reports the outcome through a PermissionCallBack. requestPermission
 * takes the top activity from LApp and calls onGranted at once when the permission is already
 * held. Otherwise it shows a tip dialog, and confirming adds a RequestFragment with no view that
 * carries the permission and callback. That fragment launches the request in onCreate, then in
 * answer rechecks the permission, calls the callback and removes itself. Cancelling the dialog, or
 * a top activity that is not a FragmentActivity, goes straight to onDenied.
 */
package com.yl.vlibrary.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.XXPermissions;
import com.yl.vlibrary.app.LApp;

import java.util.Map;

/**
 * Asks for one permission from the activity on top, after showing the tip. MANAGE_EXTERNAL_STORAGE
 * opens the system's all-files access page from Android 11 on, and asks for the storage
 * permissions before that.
 */
public class PermissionManager {

    public interface PermissionCallBack {
        void onGranted();

        void onDenied();
    }

    public static void requestPermission(String permission, String tip, PermissionCallBack callBack) {
        // This may be null, and a null activity fails both checks below, so it ends in onDenied.
        Activity activity = LApp.getActivityTop();
        if (activity != null && XXPermissions.isGranted(activity, permission)) {
            callBack.onGranted();
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            callBack.onDenied();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(tip)
                .setPositiveButton("确定", (dialog, which) -> {
                    // The permission and callback are set as plain fields rather than arguments,
                    // so a fragment the system recreates has a null permission; onCreate handles
                    // that case.
                    RequestFragment fragment = new RequestFragment();
                    fragment.permission = permission;
                    fragment.callBack = callBack;
                    // Added without waiting: this may run while the activity's fragments are
                    // being set up. The fragment asks once it is created.
                    ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                            .add(fragment, "PermissionManager").commitAllowingStateLoss();
                })
                .setNegativeButton("取消", (dialog, which) -> callBack.onDenied())
                .show();
    }

    /**
     * A fragment without view that makes the request and receives its answer.
     */
    public static class RequestFragment extends Fragment {
        String permission;
        PermissionCallBack callBack;

        /**
         * Both launchers are registered as fields during construction because
         * registerForActivityResult must run before the fragment is created. Each routes its
         * result to answer, which ignores that result and rechecks the permission.
         */
        private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> answer());
        private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> answer());

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permission == null) {
                // Recreated by the system without its request; nothing to ask.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // All-files access is not granted through the runtime permission dialog, so from
            // Android 11 (R) on the app's settings page is opened. Earlier versions ask for the
            // read and write storage permissions instead.
            if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    settingsLauncher.launch(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.parse("package:" + requireContext().getPackageName())));
                } else {
                    permissionLauncher.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
            } else {
                permissionLauncher.launch(new String[]{permission});
            }
        }

        private void answer() {
            // The state is read afresh rather than taken from the launcher result. This lets both
            // launchers share one path, and the settings page, which returns no grant flag, is
            // judged by the real state.
            if (XXPermissions.isGranted(requireActivity(), permission)) {
                callBack.onGranted();
            } else {
                callBack.onDenied();
            }
            // The fragment removes itself after each answer, so repeated requests leave no
            // leftover fragments under the same tag.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
