/*
 * Covers the one-tap page, page index 1 of the main host, with a renderer started before the
 * activity. The same-Wi-Fi hint shows on each resume until it is confirmed, and confirming sets
 * the "wifi_tishi" preference. A tapped renderer becomes the connected device. The photo button
 * opens the image picker, whose result is fed back by hand, and the picked image is then cast.
 */
package com.yl.appdlna.main.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.appdlna.CastHost;
import com.yl.appdlna.R;
import com.yl.appdlna.app.PConstant;
import com.yl.appdlna.main.App_A_Main;
import com.yl.appdlna.main.activity.Dlna_ChooseImage;
import com.yl.vlibrary.app.LConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.servers.DlnaRenderer;

/**
 * The one-tap page: devices found by discovery, connect on tap, and a picked image cast to the
 * connected renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class App_F_OneTest {
    /**
     * Unique per run, so discovery can't match a renderer from another test.
     */
    private final String name = "客厅电视 " + System.nanoTime();
    private DlnaRenderer renderer;
    private ActivityController<App_A_Main> main;

    @Before
    public void setUp() throws Exception {
        CastHost.setUp();
        renderer = DlnaRenderer.start(name, 0);
        // The renderer is running before the page opens, so the first search can find it.
        main = Robolectric.buildActivity(App_A_Main.class, new Intent().putExtra("index", 1)).setup();
    }

    @After
    public void tearDown() {
        CastHost.tearDown();
        renderer.stop();
    }

    /** Confirms the same-Wi-Fi hint, which shows on every resume until then. */
    private void confirmWifiHint() {
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        // Queued work is run first, because the dialog's buttons only respond after their delay
        // has passed.
        shadowOf(Looper.getMainLooper()).idle();
        hint.findViewById(R.id.iv_right).performClick();
        assertFalse(hint.isShowing());
    }

    @Test
    public void tappedRendererConnects() {
        main.pause().resume();
        // Setup and this resume have each shown the hint, so there are at least two dialogs.
        assertTrue(ShadowDialog.getShownDialogs().size() >= 2);
        confirmWifiHint();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(LConstant.SP_NAME, 0)
                .getBoolean("wifi_tishi", false));
        // After the reset, getLatestDialog returns null unless a new dialog appears, so the next
        // check can prove no hint came back.
        ShadowDialog.reset();
        main.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());

        CastHost.tapToConnect(main.get().findViewById(R.id.deviceListView), name);
        assertEquals(name, PConstant.deviceInfo.getName());
        // the searching hint goes after the 30 s search
        View searching = main.get().findViewById(R.id.layoutDeviceEmpty);
        assertEquals(View.VISIBLE, searching.getVisibility());
        // The searching hint stays until 30 s of main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertEquals(View.GONE, searching.getVisibility());
    }

    @Test
    public void pickedImageReachesTheRenderer() throws Exception {
        File image = CastHost.addFile("DCIM/Camera", "sea.jpg", "image/jpeg", "jpeg bytes");
        // The hint shown at setup is confirmed before the page is used.
        confirmWifiHint();
        CastHost.tapToConnect(main.get().findViewById(R.id.deviceListView), name);

        main.get().findViewById(R.id.iv_choose_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(Dlna_ChooseImage.class.getName(), pick.intent.getComponent().getClassName());
        // Robolectric only records the intent, so the picker is built from it by hand.
        Dlna_ChooseImage chooser = Robolectric.buildActivity(Dlna_ChooseImage.class, pick.intent).setup().get();
        GridView grid = chooser.findViewById(R.id.main_grid);
        CastHost.waitFor(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getCount());

        chooser.findViewById(R.id.tv_right).performClick();
        assertTrue(ShadowToast.showedToast("请先选择文件"));
        // getView with no recycled view builds a fresh item, and tapping its check marks the only
        // image.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo_scan_check).performClick();
        chooser.findViewById(R.id.tv_right).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // Gives the picker's result back to the host as the reply to its request, which starts the
        // cast.
        shadowOf(main.get()).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        CastHost.waitFor(() -> ShadowToast.showedToast("投屏成功"));
        assertArrayEquals(Files.readAllBytes(image.toPath()), renderer.getPlayedBytes());
        // The renderer also saw the image's MIME type as it was added.
        assertEquals("image/jpeg", renderer.getPlayedType());
    }
}
