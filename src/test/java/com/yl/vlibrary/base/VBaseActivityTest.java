/*
 * Drives a small VBaseActivity subclass through Robolectric and checks the order of its hooks and
 * what requestPermission leads to. TestActivity records each hook call as a string in calls, so
 * every test compares that list: start-up adds the initView and initData entries first, and a
 * permission answer follows as "result <code>". The cases are a permission already granted, a
 * request answered after a tip dialog, and a refusal with the fourth argument true, after which
 * the activity must be finishing.
 */
package com.yl.vlibrary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VBaseActivityTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static class TestActivity extends VBaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected int intiLayout() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView() {
            // Records true only if android.R.id.text1 can already be found, which needs the layout
            // from intiLayout to be set before initView runs.
            calls.add("initView " + (findViewById(android.R.id.text1) instanceof TextView));
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        @Override
        protected void onPermissionsResult(int requestCode) {
            calls.add("result " + requestCode);
        }
    }

    private TestActivity start() {
        // setup() takes the activity through create, start and resume, so both init entries are in
        // calls before the test acts.
        return Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    @Test
    public void onCreate_setsTheLayoutThenRunsInitViewAndInitData() {
        assertEquals(List.of("initView true", "initData"), start().calls);
    }

    @Test
    public void requestPermission_alreadyGranted_reportsAtOnce() {
        TestActivity activity = start();
        // Granting on the application shadow makes the permission already held, so the answer
        // comes at once as the third entry, index 2.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.requestPermission(STORAGE, 1001, true, false, "tip");
        assertEquals("result 1001", activity.calls.get(2));
    }

    @Test
    public void requestPermission_showsTheTipThenAsks() {
        TestActivity activity = start();
        activity.requestPermission(STORAGE, 1001, true, false, "为了读取您的本地文件");
        AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued on the main looper, so the system request exists before
        // getLastRequestedPermission reads it.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("initView true", "initData", "result 1001"), activity.calls);
    }

    @Test
    public void requestPermission_deniedWithFinishOnDenied_closesTheScreen() {
        TestActivity activity = start();
        // With the third argument false the test reads the system request straight away, with no
        // dialog to answer first.
        activity.requestPermission(STORAGE, 1001, false, true, "tip");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Two entries means only the init hooks ran: this refusal never reaches
        // onPermissionsResult.
        assertEquals(2, activity.calls.size());
        assertTrue(activity.isFinishing());
    }
}
