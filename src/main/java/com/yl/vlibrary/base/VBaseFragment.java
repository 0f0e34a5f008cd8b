package com.yl.vlibrary.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yl.vlibrary.utils.PermissionHelp;

import java.util.Map;

/**
 * Base page: inflates getLayoutResId and hands the view to initData.
 */
public abstract class VBaseFragment extends Fragment {

    /**
     * true: a refusal is answered with the default tip and onPermissionsResult is not called.
     * false: the page handles a refusal itself, as onPermissionsResult runs after every answer.
     */
    protected boolean useDefaultTag = true;
    /**
     * Only the code of the latest request is kept. A second request made before the first is
     * answered makes the first answer report the newer code.
     */
    private int requestCode;
    /**
     * Registered as a field, so it happens before the fragment is created, as the activity result
     * API requires.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsAnswered);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // False because the fragment manager adds the view to the container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time a new view is made, e.g. when the page comes back from the back stack, so
        // initData may run more than once per fragment.
        initData(view);
    }

    public abstract int getLayoutResId();

    public abstract void initData(View view);

    /**
     * Calls onPermissionsResult(requestCode) once every permission is granted, at once when they
     * already are; showTip shows the tip in a dialog before asking.
     */
    protected void requestPermission(String[] permissions, int requestCode, boolean showTip, String tip) {
        this.requestCode = requestCode;
        // An empty array counts as granted and reports at once.
        boolean granted = true;
        for (String permission : permissions) {
            if (!PermissionHelp.justCheckPermission(getActivity(), permission)) granted = false;
        }
        if (granted) {
            onPermissionsResult(requestCode);
        } else if (showTip) {
            // Cancel is handled like a refusal.
            new AlertDialog.Builder(getActivity())
                    .setTitle("权限申请")
                    .setMessage(tip)
                    .setPositiveButton("确定", (dialog, which) -> permissionLauncher.launch(permissions))
                    .setNegativeButton("取消", (dialog, which) -> onPermissionsDenied())
                    .show();
        } else {
            permissionLauncher.launch(permissions);
        }
    }

    private void onPermissionsAnswered(Map<String, Boolean> result) {
        // An empty map, as a cancelled request gives, counts as a refusal.
        if (!result.isEmpty() && !result.containsValue(false)) {
            onPermissionsResult(requestCode);
        } else {
            onPermissionsDenied();
        }
    }

    private void onPermissionsDenied() {
        if (useDefaultTag) {
            Toast.makeText(getActivity(), "未获得权限，该功能暂时无法使用", Toast.LENGTH_SHORT).show();
        } else {
            // The page gets the same call as on a grant, so it must check the permissions again to
            // tell the two apart.
            onPermissionsResult(requestCode);
        }
    }

    /**
     * 权限申请结果: after a grant, and with useDefaultTag false also after a refusal.
     */
    protected void onPermissionsResult(int requestCode) {
    }
}
