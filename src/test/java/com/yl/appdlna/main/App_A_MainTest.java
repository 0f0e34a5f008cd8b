/*
 * Checks how the main host builds its pages from the "index" extra. With index 2 there is one
 * page, no bottom bar, a back arrow, and the back key sends the task to the background. With no
 * extra there are three pages and the bottom bar changes the page. The test also covers a second
 * host with a hidden first button, and the help screen's back arrow.
 */
package com.yl.appdlna.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.yl.appdlna.CastHost;
import com.yl.appdlna.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hosts: the "index" extra picks one page or all of them with the bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
public class App_A_MainTest {

    @Before
    public void setUp() {
        // Each test sets up and tears down the shared cast environment around the activities it
        // builds.
        CastHost.setUp();
    }

    @After
    public void tearDown() {
        CastHost.tearDown();
    }

    @Test
    public void indexTwoShowsOnlyTheVideoPage() {
        App_A_Main main = Robolectric.buildActivity(App_A_Main.class, new Intent().putExtra("index", 2)).setup().get();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        // The adapter holds only the page the index asked for.
        assertEquals(1, pager.getAdapter().getItemCount());
        assertEquals("本地视频", ((TextView) main.findViewById(R.id.tv_tp)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_back).getVisibility());
        // The back key reports it was handled. The next line shows it moved the task to the back
        // rather than finishing the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void withoutIndexTheBottomBarSwitchesPages() {
        App_A_Main main = Robolectric.buildActivity(App_A_Main.class).setup().get();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        // With no index, all three pages are present and the bottom bar shows.
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_bottom).getVisibility());
        // The second bottom button selects page 1, the second of the three.
        main.findViewById(R.id.iv_2).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("本地视频", ((TextView) main.findViewById(R.id.tv_tp)).getText().toString());

        App_A_Main2 main2 = Robolectric.buildActivity(App_A_Main2.class).setup().get();
        // In the second host the first button is hidden, and its third button is expected to lead
        // to page 1.
        assertEquals(View.GONE, main2.findViewById(R.id.iv_1).getVisibility());
        main2.findViewById(R.id.iv_3).performClick();
        assertEquals(1, ((ViewPager2) main2.findViewById(R.id.view_pager)).getCurrentItem());

        IntructionActivity help = Robolectric.buildActivity(IntructionActivity.class).setup().get();
        help.findViewById(R.id.iv_back).performClick();
        // The help screen's back arrow finishes that activity.
        assertTrue(help.isFinishing());
    }
}
