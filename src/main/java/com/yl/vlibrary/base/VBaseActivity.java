package com.yl.vlibrary.base;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.yl.vlibrary.utils.PermissionHelp;

import java.util.Map;

/**
 * Base screen: onCreate sets the layout from intiLayout, then runs initView and initData.
 */
public abstract class VBaseActivity extends FragmentActivity {

    private boolean immersionBar = true;
    /**
     * Both fields come from the latest requestPermission call; a second call before the answer
     * overwrites them.
     */
    private int requestCode;
    private boolean finishOnDenied;
    /**
     * Registered as a field, so it exists before the activity is created, as the result API needs.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsAnswered);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the status bar style and before initView, so the views that initView looks up
        // already exist.
        setContentView(intiLayout());
        // Screens that style the bar themselves turn this off before super.onCreate.
        if (immersionBar) {
            ImmersionBar.with(this)
                    .statusBarColor(android.R.color.white)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init();
        }
        initView();
        initData();
    }

    protected abstract int intiLayout();

    protected void initView() {
    }

    protected abstract void initData();

    /**
     * false keeps the base from applying its status bar style; call it before super.onCreate.
     */
    protected void setImmersionBar(boolean enable) {
        this.immersionBar = enable;
    }

    /**
     * Calls onPermissionsResult(requestCode) once every permission is granted, at once when they
     * already are. showTip shows the tip in a dialog before asking; finishOnDenied closes the screen
     * when the user refuses.
     */
    protected void requestPermission(String[] permissions, int requestCode, boolean showTip, boolean finishOnDenied, String tip) {
        this.requestCode = requestCode;
        this.finishOnDenied = finishOnDenied;
        boolean granted = true;
        for (String permission : permissions) {
            // Every permission is checked, and one missing permission sends the whole list to the
            // system.
            if (!PermissionHelp.justCheckPermission(this, permission)) granted = false;
        }
        if (granted) {
            // Called synchronously, before requestPermission returns.
            onPermissionsResult(requestCode);
        } else if (showTip) {
            // Cancel counts as a refusal and may close the screen. Dismissing the tip any other
            // way calls nothing.
            new AlertDialog.Builder(this)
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
        // An empty result counts as denied, so nothing is treated as granted unless the answer
        // lists it.
        if (!result.isEmpty() && !result.containsValue(false)) {
            onPermissionsResult(requestCode);
        } else {
            onPermissionsDenied();
        }
    }

    private void onPermissionsDenied() {
        // Without finishOnDenied a refusal has no effect, and subclasses get no denied callback.
        if (finishOnDenied) finish();
    }

    /**
     * 权限已授予
     */
    protected void onPermissionsResult(int requestCode) {
    }
}
