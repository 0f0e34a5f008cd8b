/*
 * Checks the device screen's search cycle. The refresh control stays disabled while a search runs.
 * After 30 s of main-looper time with no renderer it turns on, and the list shows an empty view
 * offering a new search. Tapping that view starts another search, which finds a renderer started
 * in the meantime, and tapping that renderer makes it the connected device.
 */
package com.yl.appdlna.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.appdlna.CastHost;
import com.yl.appdlna.R;
import com.yl.appdlna.app.PConstant;
import com.yl.vlibrary.view.EmptyView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.servers.DlnaRenderer;

/**
 * The device screen: with no renderer for 30 s it offers to search again; the new search finds
 * one that came up meanwhile, and a tap connects to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ToupinDetailsActivityTest {
    private DlnaRenderer renderer;

    @Before
    public void setUp() {
        CastHost.setUp();
    }

    @After
    public void tearDown() {
        CastHost.tearDown();
        if (renderer != null) renderer.stop();
    }

    @Test
    public void emptyAfterThirtySecondsThenSearchAgainConnects() throws Exception {
        ToupinDetailsActivity screen = Robolectric.buildActivity(ToupinDetailsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recy_device);
        View refresh = screen.findViewById(R.id.iv_device_refresh);
        // A search starts as the screen opens, so refresh starts off disabled.
        assertFalse(refresh.isEnabled());
        // Moves the main looper's clock on by 30 s so the search time runs out without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(refresh.isEnabled());
        EmptyView empty = CastHost.find(CastHost.layout(list), EmptyView.class);
        assertTrue(CastHost.texts(empty).contains("点击重新搜索"));

        // The nanoTime suffix makes the name unique, so a renderer left from another test can't be
        // tapped by mistake.
        String name = "卧室电视 " + System.nanoTime();
        renderer = DlnaRenderer.start(name, 0);
        empty.performClick();
        // Tapping the empty view starts a new search, and refresh is disabled again.
        assertFalse(refresh.isEnabled());
        CastHost.tapToConnect(list, name);
        // The connected device is kept in the shared PConstant.deviceInfo.
        assertEquals(name, PConstant.deviceInfo.getName());
    }
}
