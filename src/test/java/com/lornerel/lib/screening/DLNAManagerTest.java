/*
 * Exercises DLNAManager and DLNAPlayer end to end. Each test starts a fresh DlnaRenderer under a
 * unique name, initialises the manager and waits for its connected callback; tearDown destroys the
 * manager and stops the renderer. Tests find the renderer by name through a registry listener,
 * connect a DLNAPlayer, and cast a local file or an HTTP address, then check what the renderer
 * reports. All waiting goes through waitFor, which drains the Robolectric main looper between
 * polls so that callbacks posted to the main thread actually run.
 */
package com.lornerel.lib.screening;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lornerel.lib.screening.bean.DeviceInfo;
import com.lornerel.lib.screening.listener.DLNADeviceConnectListener;
import com.lornerel.lib.screening.listener.DLNARegistryListener;
import com.lornerel.lib.screening.listener.DLNAStateCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.servers.DlnaRenderer;

/**
 * Discovery, connect and casting against a DlnaRenderer on loopback (no Wi-Fi under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class DLNAManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * nanoTime makes the name unique per test instance, so a renderer left over from another test
     * is not matched.
     */
    private final String name = "Renderer " + System.nanoTime();
    private DlnaRenderer renderer;

    @Before
    public void setUp() throws Exception {
        renderer = DlnaRenderer.start(name, 0);
        // The callback writes this value and the waitFor poll reads it.
        AtomicReference<Boolean> connected = new AtomicReference<>(false);
        DLNAManager.getInstance().init(app, new DLNAStateCallback() {
            @Override
            public void onConnected() {
                // Checks that the state callback is delivered on the main thread.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                connected.set(true);
            }

            @Override
            public void onDisconnected() {
            }
        });
        // The tests need the manager started before they browse.
        waitFor(connected::get);
    }

    @After
    public void tearDown() {
        DLNAManager.getInstance().destroy();
        renderer.stop();
    }

    @Test
    public void browsingHandsListenersTheRendererByName() {
        DeviceInfo device = discover();
        assertEquals(name, device.getName());
        // a listener registered later gets the current list at once
        List<DeviceInfo> given = new ArrayList<>();
        DLNAManager.getInstance().registerListener(new DLNARegistryListener() {
            @Override
            public void onDeviceChanged(List<DeviceInfo> deviceList) {
                given.addAll(deviceList);
            }
        });
        // This is checked right after registering, without waitFor, so the list must arrive
        // synchronously inside registerListener.
        assertTrue(given.stream().anyMatch(d -> name.equals(d.getName())));
        DLNAManager.getInstance().unregisterListener(null);
    }

    @Test
    public void connectSucceedsAndStoppedRendererDisconnects() {
        DeviceInfo device = discover();
        DLNAPlayer player = new DLNAPlayer(app);
        List<String> events = new ArrayList<>();
        player.setConnectListener(new DLNADeviceConnectListener() {
            @Override
            public void onConnect(DeviceInfo deviceInfo, int errorCode) {
                events.add("connect " + errorCode);
            }

            @Override
            public void onDisconnect(DeviceInfo deviceInfo, int type, int errorCode) {
                events.add("disconnect");
            }
        });
        player.connect(device);
        // Polls until the listener has fired once, draining the main looper so the callback can
        // run.
        waitFor(() -> events.size() == 1);
        assertEquals("connect 100000", events.get(0));

        // With the renderer stopped, a second connect to the same device must report a disconnect
        // rather than another connect.
        renderer.stop();
        player.connect(device);
        waitFor(() -> events.size() == 2);
        assertEquals("disconnect", events.get(1));
    }

    @Test
    public void castingLocalFileServesExactlyItsBytes() throws Exception {
        DLNAPlayer player = connectedPlayer();
        File missing = new File(app.getCacheDir(), "missing.mp4");
        // A path with no file behind it must fail and leave the renderer without any URI.
        assertEquals("failure", play(player, missing.getAbsolutePath(), 2));
        assertNull(renderer.getUri());

        // A fixed seed gives the same 50000 bytes on every run. The file name contains a space,
        // which has to be escaped in a URL, so serving must cope with it.
        byte[] bytes = new byte[50000];
        new Random(1).nextBytes(bytes);
        File clip = new File(app.getCacheDir(), "my clip.mp4");
        Files.write(clip.toPath(), bytes);
        assertEquals("success", play(player, clip.getAbsolutePath(), 2));
        // The player serves the file itself over HTTP on loopback, and the renderer must receive
        // the exact bytes and the mp4 MIME type and end up PLAYING.
        assertTrue(renderer.getUri().startsWith("http://127.0.0.1:"));
        assertArrayEquals(bytes, renderer.getPlayedBytes());
        assertEquals("video/mp4", renderer.getPlayedType());
        assertEquals("PLAYING", renderer.getState());
    }

    @Test
    public void castingHttpUrlSendsThatUrl() {
        DLNAPlayer player = connectedPlayer();
        // The renderer's own location is a reachable HTTP address, so it serves as a URL that must
        // be passed through unchanged.
        String url = renderer.getLocation();
        assertEquals("success", play(player, url, 1));
        assertEquals(url, renderer.getUri());
    }

    /**
     * Registers a listener that keeps the device with this test's name, starts browsing and waits
     * until that device shows up. The listener stays registered afterwards.
     */
    private DeviceInfo discover() {
        AtomicReference<DeviceInfo> found = new AtomicReference<>();
        DLNAManager.getInstance().registerListener(new DLNARegistryListener() {
            @Override
            public void onDeviceChanged(List<DeviceInfo> deviceList) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                for (DeviceInfo device : deviceList) {
                    if (name.equals(device.getName())) {
                        found.set(device);
                    }
                }
            }
        });
        DLNAManager.getInstance().startBrowser(2);
        waitFor(() -> found.get() != null);
        return found.get();
    }

    private DLNAPlayer connectedPlayer() {
        DLNAPlayer player = new DLNAPlayer(app);
        player.connect(discover());
        return player;
    }

    /**
     * @return "success" or "failure", once the callback came on the main thread
     */
    private static String play(DLNAPlayer player, String pathOrUrl, int mediaType) {
        AtomicReference<String> outcome = new AtomicReference<>();
        player.play(pathOrUrl, mediaType, new DLNAPlayer.PlayCallback() {
            @Override
            public void onSuccess() {
                outcome.set("success");
            }

            @Override
            public void onFailure(String reason) {
                assertNotNull(reason);
                outcome.set("failure");
            }
        });
        waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    private static void waitFor(BooleanSupplier condition) {
        // The budget is 10 s of wall-clock time. Each round idles the main looper, then sleeps 20
        // ms so background threads such as the renderer's can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test once the deadline passes while the condition is still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
