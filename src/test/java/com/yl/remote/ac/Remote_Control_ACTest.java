/*
 * Robolectric tests of the air-conditioner remote screen, with the IR code server started by
 * RemoteTestSupport and ShadowConsumerIrManager recording each transmitted pattern. The first test
 * presses power, mode, temperature, speed and direction keys and checks that the screen shows the
 * state the server answers, even after the recorded patterns are cleared. The second sets the
 * server's state first through ask(), then reads the on bit of each frame with on(). image()
 * compares icons by the resource they were created from.
 */
package com.yl.remote.ac;

import static com.yl.remotebase.RemoteTestSupport.ask;
import static com.yl.remotebase.RemoteTestSupport.start;
import static com.yl.remotebase.RemoteTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.remotebase.RemoteTestSupport;
import com.yl.remotebase.ShadowConsumerIrManager;
import com.yl.remotebase.util.RemoteFirstIntoDialog;
import com.yl.vlibrary.app.LConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class Remote_Control_ACTest extends RemoteTestSupport {

    /**
     * Icons are checked by resource id because that is what the shadow drawable records.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void powerModeAndTemperature_showTheStateTheServerAnswers() throws Exception {
        // The action is the package name plus ".remote_control_ac"; start() resolves it to the
        // activity class.
        Context app = RuntimeEnvironment.getApplication();
        // A saved 格力 remote whose model takes full state strings (rtype 1).
        Remote_Control_AC ac = start(new Intent(app.getPackageName() + ".remote_control_ac")
                .putExtra("devicetype", "1").putExtra("deviceID", "1011").putExtra("bn", "格力").putExtra("model", "YB0F2"));

        // The first use shows the intro once.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RemoteFirstIntoDialog);
        // Confirming the intro sets the preference that waitFor polls; its default of true counts
        // as not yet seen.
        ShadowDialog.getLatestDialog().findViewById(com.yl.remotebase.R.id.tv_ok).performClick();
        waitFor(() -> !app.getSharedPreferences(LConstant.SP_NAME, Context.MODE_PRIVATE).getBoolean("first_into_remote", true));

        TextView temp = ac.findViewById(R.id.tv_num);
        ImageView mode = ac.findViewById(R.id.iv_zl_or_zr);
        ImageView wind = ac.findViewById(R.id.iv_wind);
        ac.findViewById(R.id.ll_power).performClick();
        // The power button's tag changes from remote_guanji to remote_kaiji once the screen holds
        // the unit on.
        waitFor(() -> "remote_kaiji".equals(ac.findViewById(R.id.ll_power).getTag()));
        assertEquals("24", temp.getText().toString());

        ac.findViewById(R.id.iv_model).performClick();
        waitFor(() -> image(mode) == R.mipmap.remote_ac_mode_cool);
        ac.findViewById(R.id.iv_add).performClick();
        waitFor(() -> "25".equals(temp.getText().toString()));
        ac.findViewById(R.id.iv_speed).performClick();
        waitFor(() -> image(wind) == R.mipmap.remote_ac_wind_small);
        // One transmission per key press: power, mode, temperature and speed make four.
        assertEquals(4, ShadowConsumerIrManager.patterns.size());

        // The direction key sends the whole state; the server keeps it and answers with it.
        ac.findViewById(R.id.iv_direction).performClick();
        // The direction key is the fifth transmission; the record is then cleared so later indexes
        // start from zero.
        waitFor(() -> ShadowConsumerIrManager.patterns.size() == 5);
        ShadowConsumerIrManager.patterns.clear();
        ac.findViewById(R.id.iv_add).performClick();
        // Temperature goes from 25 to 26 while mode and wind icons stay, so the server kept the
        // state the direction key sent.
        waitFor(() -> "26".equals(temp.getText().toString()));
        assertEquals(R.mipmap.remote_ac_mode_cool, image(mode));
        assertEquals(R.mipmap.remote_ac_wind_small, image(wind));

        // Power again switches it off.
        ac.findViewById(R.id.ll_power).performClick();
        waitFor(() -> "remote_guanji".equals(ac.findViewById(R.id.ll_power).getTag()));
    }

    /** The on bit of a transmitted AC frame: byte 2, bit 7, read from the space after its mark. */
    private static boolean on(int[] pattern) {
        // Two leading entries, then sixteen mark and space entries per byte, fourteen for bits 0
        // to 6, plus one for the space: 2 + 32 + 14 + 1 = 49. A space of exactly 1690 reads as
        // set.
        return pattern[2 + 2 * 8 * 2 + 2 * 7 + 1] == 1690;
    }

    @Test
    public void reopenedRemote_keysOtherThanPowerKeepTheUnitOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Adding the remote tested its power key, so the server holds the unit on.
        ask("keyevent?kfid=1011&keyid=0");
        Remote_Control_AC ac = start(new Intent(app.getPackageName() + ".remote_control_ac")
                .putExtra("devicetype", "1").putExtra("deviceID", "1011").putExtra("bn", "格力").putExtra("model", "YB0F2"));

        // The screen believes the unit off: it sends power first, then 温度+, which leaves it on.
        ac.findViewById(R.id.iv_add).performClick();
        waitFor(() -> "remote_kaiji".equals(ac.findViewById(R.id.ll_power).getTag()));
        // Two frames from one press: power at index 0, then temperature up at index 1, whose on
        // bit is set.
        assertEquals(2, ShadowConsumerIrManager.patterns.size());
        assertTrue(on(ShadowConsumerIrManager.patterns.get(1)));
        ac.findViewById(R.id.iv_model).performClick();
        // The mode key is the third frame and still carries the on bit.
        waitFor(() -> ShadowConsumerIrManager.patterns.size() == 3);
        assertTrue(on(ShadowConsumerIrManager.patterns.get(2)));

        ac.findViewById(R.id.ll_power).performClick();
        waitFor(() -> "remote_guanji".equals(ac.findViewById(R.id.ll_power).getTag()));
        // The power frame at index 3 clears the on bit.
        assertFalse(on(ShadowConsumerIrManager.patterns.get(3)));
    }
}
