/*
 * Tests PermissionManager.requestPermission for all-files access, which is called without an
 * activity and answered through PermissionCallBack. setUp makes external storage present and
 * leaves the MANAGE_EXTERNAL_STORAGE app-op not allowed; each test then builds a FragmentActivity,
 * answers the tip dialog with answerTip and reads the callback order from answers. Accepting the
 * tip starts the system all-files page for a result on that activity, and refusing it ends in
 * onDenied.
 */
package com.yl.vlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The storage request the DLNA list views make from their constructors: asked from the activity
 * on top, answered through the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * Filled by callBack in call order, so an answer given twice would show as two entries.
     */
    private final List<String> answers = new ArrayList<>();

    private final PermissionManager.PermissionCallBack callBack = new PermissionManager.PermissionCallBack() {
        @Override
        public void onGranted() {
            answers.add("granted");
        }

        @Override
        public void onDenied() {
            answers.add("denied");
        }
    };

    @Before
    public void setUp() {
        // The host's part: external storage, and all-files access not yet allowed.
        ShadowEnvironment.addExternalDir("sdcard");
        allFilesAccess(AppOpsManager.MODE_ERRORED);
    }

    private void allFilesAccess(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the all-files app-op for this process's uid and the application's package to the
        // given mode.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), mode);
    }

    private void answerTip(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Runs what the click posted to the main looper, so the callback or the started activity
        // exists before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allFilesAccess_isAskedFromTheTopActivity() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionManager.requestPermission(Permission.MANAGE_EXTERNAL_STORAGE, "tip", callBack);
        answerTip(DialogInterface.BUTTON_POSITIVE);

        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.intent.getAction());
        // The user allows all-files access on the system page.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("granted"), answers);

        // Once granted, a later request answers at once.
        PermissionManager.requestPermission(Permission.MANAGE_EXTERNAL_STORAGE, "tip", callBack);
        // No tip is answered and the looper is not idled here: with access already allowed, the
        // callback runs inside the call.
        assertEquals(List.of("granted", "granted"), answers);
    }

    @Test
    public void refusingTheTip_isDenied() {
        // The activity is built but not kept; the request names no activity and still needs one
        // running.
        Robolectric.buildActivity(FragmentActivity.class).setup();
        PermissionManager.requestPermission(Permission.MANAGE_EXTERNAL_STORAGE, "tip", callBack);
        answerTip(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("denied"), answers);
    }
}
