/*
 * Builds home module 110 inside a plain activity. It checks that the permission notice is hidden,
 * the device list shows, and a tapped renderer connects. The module is then taken off the screen
 * and a second renderer is started. A separate listener runs a search and waits until it sees that
 * renderer, and the module's list must not contain it.
 */
package com.yl.appdlna.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerel.lib.screening.DLNAManager;
import com.lornerel.lib.screening.bean.DeviceInfo;
import com.lornerel.lib.screening.listener.DLNARegistryListener;

import com.yl.appdlna.CastHost;
import com.yl.appdlna.R;
import com.yl.appdlna.app.PConstant;
import com.yl.appdlna.simpledlna.DlnaDevices2Adapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.servers.DlnaRenderer;

/**
 * Home module 110: with storage granted it searches at once and connects to a tapped renderer;
 * once taken off the screen it stops listening for renderers.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListViewTest {
    private DlnaRenderer renderer;
    private DlnaRenderer later;

    @Before
    public void setUp() {
        CastHost.setUp();
    }

    @After
    public void tearDown() {
        CastHost.tearDown();
        // The renderer is started at the top of the test, so it is stopped without a null check.
        renderer.stop();
        if (later != null) later.stop();
    }

    @Test
    public void tappedRendererConnectsThenDetachedModuleStopsListening() throws Exception {
        String name = "投影仪 " + System.nanoTime();
        renderer = DlnaRenderer.start(name, 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View module = new DeviceAssemblyView().getView(host, 110, null);
        host.setContentView(module);
        // With the setup in place, the permission notice stays hidden and the device list shows
        // straight away.
        assertEquals(View.GONE, module.findViewById(R.id.ll_permission_tag).getVisibility());
        assertEquals(View.VISIBLE, module.findViewById(R.id.ll_device).getVisibility());
        CastHost.tapToConnect(module.findViewById(R.id.recycler_view), name);
        assertEquals(name, PConstant.deviceInfo.getName());

        // Replacing the content view removes the module from the window.
        host.setContentView(new View(host));
        String other = "电视 " + System.nanoTime();
        later = DlnaRenderer.start(other, 0);
        List<String> seen = new ArrayList<>();
        // This listener is separate from the module's, so the test knows when discovery has really
        // seen the later renderer.
        DLNAManager.getInstance().registerListener(new DLNARegistryListener() {
            @Override
            public void onDeviceChanged(List<DeviceInfo> deviceList) {
                for (DeviceInfo device : deviceList) seen.add(device.getName());
            }
        });
        DLNAManager.getInstance().startBrowser(2);
        // Only after that point does the empty check below mean something: the renderer was found
        // and the module still didn't list it.
        CastHost.waitFor(() -> seen.contains(other));
        RecyclerView list = module.findViewById(R.id.recycler_view);
        for (DeviceInfo device : ((DlnaDevices2Adapter) list.getAdapter()).getData()) {
            assertNotEquals(other, device.getName());
        }
    }
}
