package com.yl.remotebase;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.yl.remotebase.app.UrlCenter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.servers.IrCodeServer;

/**
 * What the remote tests share: the code server on UrlCenter's port, waiting for its answers,
 * starting the activity an intent names, asking the server directly.
 */
public class RemoteTestSupport {

    protected IrCodeServer server;

    @Before
    public void setUp() throws Exception {
        // The shadow's state is static and outlives each test, so it is reset before every one.
        ShadowConsumerIrManager.reset();
        server = IrCodeServer.start(18180);
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next one can bind the same port.
        server.stop();
    }

    /**
     * Runs the main looper until cond holds; the server's answers arrive on OkHttp threads and
     * reach the screens through the main looper.
     */
    public static void waitFor(BooleanSupplier cond) {
        // Fails after 10 s, checking about every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs what the OkHttp threads have posted; the sleep gives those threads time to
            // answer.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Starts the activity that the app resolves the intent to, as Android would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // The activity gets a copy of the intent. The cast is unchecked, so a T that does not
        // match the resolved class fails only where the result is used as T.
        return Robolectric.buildActivity((Class<T>) Class.forName(name), new Intent(intent)).setup().get();
    }

    /**
     * The body the code server answers for path + query (after "mac=..&").
     */
    public static String ask(String pathAndQuery) throws Exception {
        // pathAndQuery must contain '?'. For "keyevent?keyid=6&kfid=2051" this builds URL_HLZK +
        // "keyevent?mac=" + URL_HLZK_MAC + "&keyid=6&kfid=2051".
        int q = pathAndQuery.indexOf('?');
        URL url = new URL(UrlCenter.URL_HLZK + pathAndQuery.substring(0, q + 1) + "mac=" + UrlCenter.URL_HLZK_MAC + "&" + pathAndQuery.substring(q + 1));
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
