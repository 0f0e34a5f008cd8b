package com.yl.vlibrary.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.yl.vlibrary.ad.util.ADUtils;
import com.yl.vlibrary.app.LConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The reward and full-screen ad flows end in false when there is no ad: at once with the ad switch
 * off, and through the SDK's error with it on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {

    private Activity activity;
    private final List<Boolean> reward = new ArrayList<>();
    private final List<Boolean> screen = new ArrayList<>();
    private final List<Boolean> loaded = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Valid ids, so only the switch decides.
        LConstant.CSJ_ID = "5123456";
        LoopAd.rewardIds = Arrays.asList("945123457");
        LoopAd.screenIds = Arrays.asList("945123458");
    }

    @After
    public void tearDown() {
        LConstant.CSJ_ID = "";
        LoopAd.rewardIds = new ArrayList<>();
        LoopAd.screenIds = new ArrayList<>();
    }

    @Test
    public void switchOff_reportsFalseOnce() {
        // Each report is collected, so a second report would show up as a second entry.
        new Ad_Reward_Utils().init(activity, reward::add);
        new Ad_Screen_Utils().showInterFullAd(activity, screen::add);
        // At once: the SDK is not asked.
        assertEquals(Arrays.asList(false), reward);
        assertEquals(Arrays.asList(false), screen);
        // Idling after the first report shows nothing posted later reports again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false), reward);
        assertEquals(Arrays.asList(false), screen);
    }

    /**
     * Remote_Device_Cut_Utils asks with a null context before any screen set its activity.
     */
    @Test
    public void adSwitch_matchesTheKindAndTakesNullContext() {
        // With no switch value stored, the answer is false even with a null context.
        assertFalse(new ADUtils("GMRewardAd", null).regex());
        // commit writes before returning, so the next read sees the value.
        activity.getSharedPreferences(LConstant.SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(ADUtils.KEY, "GMRewardAd").commit();
        assertTrue(new ADUtils("GMRewardAd", null).regex());
        // The stored value names only the reward ad, so the native kind is off.
        assertFalse(new ADUtils("GMNativeAd", activity).regex());
    }

    @Test
    public void switchOn_sdkErrorReportsFalseOnce() {
        activity.getSharedPreferences(LConstant.SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(ADUtils.KEY, "GMRewardAd|GMInterstitialFullAd").commit();
        new Ad_Reward_Utils().init(activity, reward::add);
        new Ad_Screen_Utils().showInterFullAd(activity, screen::add);
        // Requested: the answer comes from the SDK, not at once.
        assertEquals(0, reward.size() + screen.size());
        // The SDK's error arrives through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false), reward);
        assertEquals(Arrays.asList(false), screen);

        // A caller that waits for the load hears of the error too (as a second after the last request).
        Ad_Screen_Utils.requsetLastTime = 0;
        new Ad_Screen_Utils(activity, true, (Ad_Screen_Utils.CQP_Load_Success) loaded::add);
        assertEquals(0, loaded.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false), loaded);
    }
}
