/*
 * Checks the address page, page index 3 of the main host. A local HTTP server serves a small
 * "mp4". The test checks that an empty address and a non-.mp4 address are refused with toasts and
 * start nothing. A good address opens Dlna_Video on that URL, and casting it sends the URL to the
 * renderer, which then fetches the same bytes.
 */
package com.yl.appdlna.main.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;
import com.yl.appdlna.CastHost;
import com.yl.appdlna.R;
import com.yl.appdlna.main.App_A_Main;
import com.yl.appdlna.simpledlna.video.Dlna_Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stubs.servers.DlnaRenderer;

/**
 * The address page: only http…mp4 addresses are taken; one plays in Dlna_Video or is cast.
 */
@RunWith(RobolectricTestRunner.class)
public class App_F_ThreeTest {
    /**
     * The whole body of the served video, reused for the Content-Length header and the final
     * comparison.
     */
    private static final byte[] VIDEO = "mp4 bytes".getBytes(StandardCharsets.UTF_8);
    private HttpServer web;
    private DlnaRenderer renderer;

    @Before
    public void setUp() throws Exception {
        CastHost.setUp();
        // The server is bound to loopback on port 0, so the system picks a free port; the test
        // reads it back later.
        web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/movie.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            // The length is sent up front so the response body has a fixed size.
            exchange.sendResponseHeaders(200, VIDEO.length);
            exchange.getResponseBody().write(VIDEO);
            exchange.close();
        });
        web.start();
    }

    @After
    public void tearDown() {
        CastHost.tearDown();
        // stop(0) closes the server without waiting for open exchanges.
        web.stop(0);
        if (renderer != null) renderer.stop();
    }

    @Test
    public void goodAddressPlaysAndCastsOthersAreRefused() throws Exception {
        // The address is built from the port the server was actually given.
        String url = "http://127.0.0.1:" + web.getAddress().getPort() + "/movie.mp4";
        renderer = CastHost.connectedRenderer();
        App_A_Main main = Robolectric.buildActivity(App_A_Main.class, new Intent().putExtra("index", 3)).setup().get();
        EditText address = main.findViewById(R.id.et_url);

        // An empty address is refused.
        main.findViewById(R.id.iv_url_start).performClick();
        assertTrue(ShadowToast.showedToast("视频地址不能为空"));
        // Only the extension changes, so the refusal here comes from the .avi ending.
        address.setText(url.replace(".mp4", ".avi"));
        main.findViewById(R.id.iv_url_play).performClick();
        assertTrue(ShadowToast.showedToast("暂不支持此类型地址,请填写正确的视频地址,'https'开头和'.mp4'结尾"));
        // No activity was started for the refused address.
        assertNull(shadowOf(main).getNextStartedActivity());

        address.setText(url);
        main.findViewById(R.id.iv_url_play).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Dlna_Video.class.getName(), play.getComponent().getClassName());
        Dlna_Video video = Robolectric.buildActivity(Dlna_Video.class, play).setup().get();
        // The player opens the typed URL unchanged.
        assertEquals(url, shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoURIString());

        main.findViewById(R.id.iv_url_start).performClick();
        CastHost.waitFor(() -> ShadowToast.showedToast("投屏成功"));
        assertEquals(url, renderer.getUri());
        // The renderer must have fetched the served bytes, not just received the URL.
        assertArrayEquals(VIDEO, renderer.getPlayedBytes());
    }
}
