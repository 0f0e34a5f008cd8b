/*
 * Checks that initDlna on the shared application runs its callback once DLNA has started, and that
 * a later call runs the callback straight away.
 */
package com.yl.appdlna.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lornerel.lib.screening.DLNAManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * DlnaApp as MyApplication joins it: initDlna starts DLNA and then runs next().
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaAppTest {

    @After
    public void tearDown() {
        // The DLNA manager is a shared singleton, so it is destroyed after each test and the next
        // test starts it fresh.
        DLNAManager.getInstance().destroy();
    }

    @Test
    public void initDlnaReachesNextOnceDlnaIsUp() throws InterruptedException {
        assertSame(RuntimeEnvironment.getApplication(), DlnaApp.getInstances());
        // A one-slot array lets the lambda change the count, because a captured local int can't be
        // reassigned.
        int[] calls = {0};
        DlnaApp.getApp().initDlna(() -> calls[0]++);
        // The poll gives up after 10 s and checks every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (calls[0] == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Queued main-thread work is run on each pass so the callback can arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // once up, a later call runs next() at once
        DlnaApp.getApp().initDlna(() -> calls[0]++);
        // The count is read right after the second call, so that call must have run the callback
        // before returning.
        assertEquals(2, calls[0]);
    }
}
