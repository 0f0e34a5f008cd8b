/*
 * Robolectric tests of the main activity's home screen, run after a shared external directory is
 * registered. Each test starts from the activity set up in launch(), whose home content layout is
 * kept in content, and later tests reach modules by their child index in the order the first test
 * asserts. The tests check the bottom tab bar, where banner items and OpenPageUtils.openDetails
 * lead, how the saved-remotes module follows remotes added or deleted elsewhere, and the two
 * layouts of the movie list. findText is a depth-first search for a TextView by its exact text.
 */
package com.yl.frame;

import static com.yl.remotebase.RemoteTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.yl.appdlna.main.App_A_Main;
import com.yl.appdlna.main.App_A_Main2;
import com.yl.appdlna.view.DeviceListView;
import com.yl.appdlna.view.DlnaAudioListView;
import com.yl.appdlna.view.DlnaPicListView;
import com.yl.appdlna.view.DlnaVideoListView;
import com.yl.frame.utils.OpenPageUtils;
import com.yl.frame.view.Banner3DView;
import com.yl.remotebase.app.RemoteApp;
import com.yl.remotebase.remote.activity.Activity_DeviceType;
import com.yl.remotebase.remote.activity.MyDevice;
import com.yl.remotebase.view.RemoteDevicesListView;
import com.yl.vlibrary.app.LApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so a test can drive the activity through later lifecycle steps, as when the user leaves
     * and comes back.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The home modules in order: banner, device list, pager, saved remotes, banner, video list,
     * movie list, audio list, picture list, movie list, at indexes 0 to 9.
     */
    private LinearLayout content;

    @Before
    public void launch() {
        // The host's shared storage, which the casting modules ask about.
        ShadowEnvironment.addExternalDir("sdcard");
        // setup() takes the activity through creation to visible, so layout has run and measured
        // heights are nonzero.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs main-looper tasks that are due within the next 200 ms, letting the modules fill
        // before any assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        content = activity.findViewById(R.id.ll_content);
    }

    @Test
    public void launchShowsTabsAndHomeModulesInConfigOrder() {
        View bar = activity.findViewById(R.id.ll_bottom);
        // The bar's measured height must be positive and equal both LApp's space height and the
        // view_space spacer's height.
        assertTrue(bar.getHeight() > 0);
        assertEquals(bar.getHeight(), LApp.getInstance().getSpaceHeight());
        assertEquals(bar.getHeight(), activity.findViewById(R.id.view_space).getHeight());
        assertEquals("首页", ((TextView) activity.findViewById(R.id.tv_home)).getText().toString());
        assertTrue(activity.findViewById(R.id.tv_home).isSelected());

        List<Class<?>> modules = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            modules.add(content.getChildAt(i).getClass());
        }
        // Exact classes, not just a count, so a module moved, dropped or added breaks this test as
        // well as the index-based ones below.
        assertEquals(Arrays.asList(ConvenientBanner.class, DeviceListView.class, ViewPager.class,
                RemoteDevicesListView.class, ConvenientBanner.class, DlnaVideoListView.class, RecyclerView.class,
                DlnaAudioListView.class, DlnaPicListView.class, RecyclerView.class), modules);

        // 遥控 and 工具 bring the remote and tools pages.
        activity.findViewById(R.id.tv_remote).performClick();
        // The tab switch posts work to the main looper, so it is idled before the new page is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("遥控", ((TextView) activity.findViewById(R.id.tv_remote)).getText().toString());
        assertTrue(activity.findViewById(R.id.tv_remote).isSelected());
        assertFalse(activity.findViewById(R.id.tv_home).isSelected());
        // isShown() needs the view and every ancestor visible, so it proves the remote page is
        // attached and showing.
        assertTrue(activity.findViewById(R.id.iv_add_device).isShown());

        activity.findViewById(R.id.tv_utils).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("工具", ((TextView) activity.findViewById(R.id.tv_utils)).getText().toString());
        assertTrue(activity.findViewById(R.id.iv_test_network).isShown());
    }

    @Test
    public void bannerItemsOpenTheirTargets() {
        // Arguments are the module index, the item text, the activity expected and the index extra
        // expected.
        assertOpens(0, "手机投屏到电视", App_A_Main.class, 1);    // normal
        assertOpens(4, "本地视频投屏", App_A_Main.class, 2);      // card
        assertOpens(2, "网络视频投屏", App_A_Main.class, 3);      // 3D
        // -1 is the default assertOpens reads with, so it means the intent carries no index extra.
        assertOpens(4, "视频音乐投屏", App_A_Main2.class, -1);    // no number, no index

        // A "url" target starts an ACTION_VIEW intent whose data is that address.
        OpenPageUtils.openDetails(activity, "url", "http://127.0.0.1:8080/a.mp4", "", "");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:8080/a.mp4"), view.getData());
        OpenPageUtils.openDetails(activity, "activity", "com.yl.frame.NoSuchPage", "", "1");
        // A class name that does not exist starts nothing, so no intent is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedRemotesModuleShowsRemotesAddedAndDeletedElsewhere() {
        // Index 3 is the saved-remotes module in the order asserted above.
        RemoteDevicesListView module = (RemoteDevicesListView) content.getChildAt(3);
        assertEquals(View.VISIBLE, module.findViewById(R.id.iv_empty).getVisibility());
        // Its + button starts adding; the add flow saves a TV remote and the user comes back.
        module.findViewById(R.id.iv_add_device).performClick();
        // getNextStartedActivity also removes the intent from the queue, so later checks see only
        // newer starts.
        assertEquals(Activity_DeviceType.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Writes the row straight into the remote database through a fresh RemoteApp's DAO
        // session.
        new RemoteApp().getDaoSession().getMyDeviceDao().insert(new MyDevice(null, null, "2051", "2", "TCL", "RC07DC"));
        // No looper idle follows, so the module must reload during these lifecycle callbacks for
        // the two asserts below to pass.
        controller.pause().stop().restart().start().resume();
        RecyclerView list = module.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());

        // Deleted on the 遥控 tab, it is gone from the module when 首页 shows again.
        activity.findViewById(R.id.tv_remote).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The remote tab's fragment, tagged f1, whose list shows the same saved remote at position
        // 0.
        RecyclerView remotes = activity.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.recycler_view);
        remotes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_close).performClick();
        // The confirm button may get its listener after the dialog appears; a click before that
        // would do nothing.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(com.yl.vlibrary.R.id.tv_confirm).hasOnClickListeners());
        ShadowDialog.getLatestDialog().findViewById(com.yl.vlibrary.R.id.tv_confirm).performClick();
        activity.findViewById(R.id.tv_home).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Back on the home tab the module reloads: the empty image shows again and the list is
        // hidden.
        assertEquals(View.VISIBLE, module.findViewById(R.id.iv_empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * Finds the item by its text and clicks it: a Banner3DView item is clicked itself, any other
     * item through the iv_img image in the text's parent. If the text is missing, findText returns
     * null and getParent throws, failing the test.
     */
    private void assertOpens(int module, String text, Class<?> target, int index) {
        View parent = (View) findText(content.getChildAt(module), text).getParent();
        (parent instanceof Banner3DView ? parent : parent.findViewById(R.id.iv_img)).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        // getIntExtra falls back to -1 when the extra is absent.
        assertEquals(index, intent.getIntExtra("index", -1));
    }

    @Test
    public void movieModuleShowsItsTitlesInBothStyles() {
        // Module 6, the first movie list: each item shows title, description and a rating line,
        // inside an ll_view layout.
        View one = content.getChildAt(6);
        assertNotNull(findText(one, "山海之间"));
        assertNotNull(findText(one, "一支科考队穿越群山寻找失落的古城。"));
        assertNotNull(findText(one, "评分：8.6"));
        assertNotNull(findText(one, "小镇来信"));
        assertNotNull(((RecyclerView) one).getChildAt(0).findViewById(R.id.ll_view));

        // Module 9 shows the same kind of data in a cl_view layout that has no description view.
        View two = content.getChildAt(9);
        assertNotNull(findText(two, "星河漫步"));
        assertNotNull(findText(two, "评分：8.3"));
        assertNotNull(((RecyclerView) two).getChildAt(0).findViewById(R.id.cl_view));
        assertNull(((RecyclerView) two).getChildAt(0).findViewById(R.id.tv_desc));
    }

    /**
     * Checks a view before its children and the children in index order, returning the first match
     * or null when none matches.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
