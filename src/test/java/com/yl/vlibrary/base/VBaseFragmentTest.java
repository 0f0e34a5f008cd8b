/*
 * Checks, for both values of useDefaultTag, whether a refused storage request reaches the
 * fragment's onPermissionsResult. Each pass builds a new FragmentActivity, attaches a new
 * TestFragment, refuses the request through the activity and appends the flag with the fragment's
 * calls to one list, compared at the end.
 */
package com.yl.vlibrary.base;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VBaseFragmentTest {

    public static class TestFragment extends VBaseFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        public int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initData(View view) {
            // True only when the view passed in was inflated from getLayoutResId, since that
            // layout holds text1.
            calls.add("initData " + (view.findViewById(android.R.id.text1) instanceof TextView));
        }

        @Override
        protected void onPermissionsResult(int requestCode) {
            calls.add("result " + requestCode);
        }
    }

    /**
     * A refusal reaches onPermissionsResult only when the page turned the default tip off.
     */
    @Test
    public void refusal_reachesThePageOnlyWithoutTheDefaultTag() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> calls = new ArrayList<>();
        for (boolean useDefaultTag : new boolean[]{true, false}) {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            TestFragment fragment = new TestFragment();
            // commitNow attaches the fragment at once, so its view exists and initData has run
            // before the flag is set and the request made.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            fragment.useDefaultTag = useDefaultTag;
            fragment.requestPermission(storage, 1001, false, "tip");
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // The refusal is handed to the host activity, as the system would deliver it, not to
            // the fragment directly.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
            calls.add(useDefaultTag + " " + fragment.calls);
        }
        // With the flag true the list holds only the init entry; with it false the refusal adds
        // "result 1001".
        assertEquals(List.of("true [initData true]", "false [initData true, result 1001]"), calls);
    }
}
