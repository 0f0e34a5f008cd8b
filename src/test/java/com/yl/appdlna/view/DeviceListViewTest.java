package com.yl.appdlna.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.yl.appdlna.CastHost;
import com.yl.appdlna.R;
import com.yl.appdlna.app.PConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.servers.DlnaRenderer;

/**
 * Home module 110: with storage granted it searches at once and connects to a tapped renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListViewTest {
    private DlnaRenderer renderer;

    @Before
    public void setUp() {
        CastHost.setUp();
    }

    @After
    public void tearDown() {
        CastHost.tearDown();
        renderer.stop();
    }

    @Test
    public void tappedRendererConnects() throws Exception {
        String name = "投影仪 " + System.nanoTime();
        renderer = DlnaRenderer.start(name, 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View module = new DeviceAssemblyView().getView(host, 110, null);
        host.setContentView(module);
        assertEquals(View.GONE, module.findViewById(R.id.ll_permission_tag).getVisibility());
        assertEquals(View.VISIBLE, module.findViewById(R.id.ll_device).getVisibility());
        CastHost.tapToConnect(module.findViewById(R.id.recycler_view), name);
        assertEquals(name, PConstant.deviceInfo.getName());
    }
}
