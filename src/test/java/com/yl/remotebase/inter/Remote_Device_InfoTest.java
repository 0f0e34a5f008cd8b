/*
 * Checks device registration against IrCodeServer, started before and stopped after each test. The
 * app's own register call must report success, and direct HTTP calls to the register URL must get
 * 403 for an altered token or another id's token and 200 for the real one.
 */
package com.yl.remotebase.inter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yl.remotebase.app.UrlCenter;
import com.yl.remotebase.remote.token.Token_reg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.servers.IrCodeServer;

@RunWith(RobolectricTestRunner.class)
public class Remote_Device_InfoTest {

    /**
     * One fixed id, used both for the app's call and for building tokens by hand.
     */
    private static final String ANDROID_ID = "9774d56d682e549c";
    private IrCodeServer server;

    @Before
    public void setUp() throws Exception {
        server = IrCodeServer.start(18180);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the register query from UrlCenter's parts and returns only the HTTP status, reading
     * no body.
     */
    private static int register(String tokens) throws Exception {
        URL url = new URL(UrlCenter.URL_HLZK_REGISTER + "mac=" + ANDROID_ID + "&username=" + UrlCenter.URL_HLZK_USERNAME + "&tokens=" + tokens);
        return ((HttpURLConnection) url.openConnection()).getResponseCode();
    }

    @Test
    public void register_acceptsTheAppsOwnToken_andRefusesATamperedOne() throws Exception {
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        new Remote_Device_Info().getRemoteRegister(ANDROID_ID, new Remote_Device_Info.Success() {
            @Override
            public void Success(String msg) {
                answers.add(msg);
            }

            @Override
            public void fail(int code, String msg) {
                answers.add("fail " + code);
            }
        });
        // The callback may fire on another thread, so its answer passes through the queue and is
        // awaited up to ten seconds.
        String answer = answers.poll(10, TimeUnit.SECONDS);
        assertTrue(answer, answer.contains("\"status\":\"success\""));

        // One character of the token's MD5 part changed, or the token of another device.
        String token = Token_reg.getTokens(ANDROID_ID);
        // Flips the ninth character between '0' and '1', so the result differs from the token
        // whatever that character was.
        String tampered = token.substring(0, 8) + (token.charAt(8) == '0' ? '1' : '0') + token.substring(9);
        assertEquals(403, register(tampered));
        assertEquals(403, register(Token_reg.getTokens("0123456789abcdef")));
        assertEquals(200, register(token));
    }
}
