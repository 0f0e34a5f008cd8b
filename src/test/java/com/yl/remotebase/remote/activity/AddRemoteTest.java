/*
 * Walks the add-remote flow through its activities: device type grid, add screen, brand list, the
 * TV remote's model test, and the saved device. Data comes from the server and IR shadow set up
 * through RemoteTestSupport; tests wait on conditions with its waitFor, since lists and models
 * load off the main thread. question() waits for a CustomCancelDialog of a given title whose
 * buttons can be tapped. Other tests check the brand index built from pinyin initials, the no-data
 * view with the server down, and power-test state that Remote_Device_Cut_Utils keeps across
 * instances.
 */
package com.yl.remotebase.remote.activity;

import static com.yl.remotebase.RemoteTestSupport.ask;
import static com.yl.remotebase.RemoteTestSupport.start;
import static com.yl.remotebase.RemoteTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.remotebase.R;
import com.yl.remotebase.RemoteTestSupport;
import com.yl.remotebase.ShadowConsumerIrManager;
import com.yl.remotebase.app.RemoteApp;
import com.yl.remotebase.bean.BrandBean;
import com.yl.remotebase.bean.BrandRightBean;
import com.yl.remotebase.remote.adapter.RemoteDataAdapter;
import com.yl.remotebase.remote.adapter.RemoteDataRightAdapter;
import com.yl.remotebase.remote.utils.Remote_Device_Cut_Utils;
import com.yl.remotebase.util.PinyinUtils;
import com.yl.vlibrary.ad.view.CustomCancelDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class AddRemoteTest extends RemoteTestSupport {

    /** The question dialog on top, once its buttons are live. */
    private static CustomCancelDialog question(String title) {
        // The latest dialog must be a showing CustomCancelDialog with exactly this title, so an
        // older dialog or one with another title is not taken.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomCancelDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(com.yl.vlibrary.R.id.tv_title)).getText().toString()));
        return (CustomCancelDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void addFlow_testsModelsWithPowerAndSavesTheOneThatAnswered() throws Exception {
        Activity_DeviceType types = Robolectric.buildActivity(Activity_DeviceType.class).setup().get();
        RecyclerView grid = types.findViewById(R.id.recycler_view);
        // Ten device types; position 1 maps to devicetype "2".
        assertEquals(10, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Started for result, so result codes can be passed back down the chain at the end.
        Intent toAdd = shadowOf(types).getNextStartedActivityForResult().intent;
        assertEquals("2", toAdd.getStringExtra("devicetype"));

        Activity_Device_Add add = Robolectric.buildActivity(Activity_Device_Add.class, toAdd).setup().get();
        // The add screen starts the brand list itself on creation, with no tap.
        Intent toBrand = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity_Device_Add_Brand brand = Robolectric.buildActivity(Activity_Device_Add_Brand.class, toBrand).setup().get();
        // Waits for the TV icon row to show before tapping one of its icons.
        waitFor(() -> brand.findViewById(R.id.ll_tv).getVisibility() == View.VISIBLE);
        brand.findViewById(R.id.iv_tv05).performClick();
        Intent toRemote = shadowOf(brand).getNextStartedActivityForResult().intent;

        com.yl.remote.tv.Remote_Control_TV tv = start(toRemote);
        TextView title = tv.findViewById(com.yl.remote.tv.R.id.tv_title);
        // RC07DC is the first model offered; the test waits for it to load into the title.
        waitFor(() -> "RC07DC".equals(title.getText().toString()));

        // The first model does not answer: the test moves on to the next one.
        tv.findViewById(com.yl.remote.tv.R.id.iv_tv_power).performClick();
        // Answering no brings the retry question; confirming it moves to the next model, RC199.
        question("设备是否有反应").findViewById(com.yl.vlibrary.R.id.tv_cancel).performClick();
        question("请重新点击电源按钮测试?").findViewById(com.yl.vlibrary.R.id.tv_confirm).performClick();
        assertEquals("RC199", title.getText().toString());

        tv.findViewById(com.yl.remote.tv.R.id.iv_tv_power).performClick();
        question("设备是否有反应").findViewById(com.yl.vlibrary.R.id.tv_confirm).performClick();
        // Read from the database through a new RemoteApp's DAO session, so the row was written,
        // not only shown.
        List<MyDevice> saved = new RemoteApp().getDaoSession().getMyDeviceDao().queryBuilder().list();
        assertEquals(1, saved.size());
        // Id 2052 with brand TCL and model RC199 is the model that answered; type 2 is the one
        // picked in the grid.
        assertEquals("2052", saved.get(0).getRemote_device_id());
        assertEquals("TCL", saved.get(0).getRemote_device_bn());
        assertEquals("RC199", saved.get(0).getRemote_device_model());
        assertEquals("2", saved.get(0).getRemote_device_type());
        // Each power test sent that model's power code.
        assertEquals(2, ShadowConsumerIrManager.patterns.size());
        assertEquals(38000, ShadowConsumerIrManager.frequency);

        // Back from the remote closes the whole chain with result 1.
        tv.findViewById(com.yl.remote.tv.R.id.iv_back).performClick();
        assertEquals(1, shadowOf(tv).getResultCode());
        // Each receiveResult with code 1 finishes that screen in turn, so the result climbs back
        // to the type grid.
        shadowOf(brand).receiveResult(toRemote, 1, new Intent());
        assertTrue(brand.isFinishing());
        shadowOf(add).receiveResult(toBrand, 1, new Intent());
        assertTrue(add.isFinishing());
        shadowOf(types).receiveResult(toAdd, 1, new Intent());
        assertTrue(types.isFinishing());
        assertEquals(1, shadowOf(types).getResultCode());
    }
    /**
     * Opens the brand list directly for a device type, skipping the grid and add screens.
     */
    private Activity_Device_Add_Brand openBrands(String devicetype) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Device_Add_Brand.class).putExtra("devicetype", devicetype);
        return Robolectric.buildActivity(Activity_Device_Add_Brand.class, intent).setup().get();
    }

    @Test
    public void brandIndex_groupsLatinAndChineseNamesUnderTheirInitials() {
        // With no IR emitter reported, the screen must show the ll_no_hw view checked at the end.
        ShadowConsumerIrManager.hasIrEmitter = false;
        Activity_Device_Add_Brand brand = openBrands("1");
        RecyclerView list = brand.findViewById(R.id.recycler_view);
        RecyclerView index = brand.findViewById(R.id.rv_right);
        waitFor(() -> index.getAdapter() != null);

        List<String> names = new ArrayList<>();
        for (BrandBean.Data d : ((RemoteDataAdapter) list.getAdapter()).getData()) names.add(d.getBn());
        // Sorted by pinyin initial: 奥 under A, Daikin D, 格 G, 海尔 and 海信 H, 美 M, TCL T.
        assertEquals(List.of("奥克斯", "Daikin", "格力", "海尔", "海信", "美的", "TCL"), names);
        List<String> letters = new ArrayList<>();
        List<Integer> rows = new ArrayList<>();
        for (BrandRightBean.Data d : ((RemoteDataRightAdapter) index.getAdapter()).getData()) {
            letters.add(d.getSzm());
            rows.add(d.getPosition_num());
        }
        assertEquals(List.of("A", "D", "G", "H", "M", "T"), letters);
        // Each index entry points at the first row of its letter; the two H brands take rows 3 and
        // 4, so M starts at 5.
        assertEquals(List.of(0, 1, 2, 3, 5, 6), rows);
        assertEquals("D", ((TextView) index.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_py)).getText().toString());
        // A name that starts with no letter is listed last, under "#".
        assertEquals("zzzzz3M", PinyinUtils.getPinYinSzm("3M"));

        // Devicetype 1 shows the ll_ac icon row and hides the TV row.
        assertEquals(View.VISIBLE, brand.findViewById(R.id.ll_ac).getVisibility());
        assertEquals(View.GONE, brand.findViewById(R.id.ll_tv).getVisibility());
        assertEquals(View.VISIBLE, brand.findViewById(R.id.ll_no_hw).getVisibility());
    }

    @Test
    public void brandList_withoutTheServer_showsTheNoDataView() {
        // server comes from RemoteTestSupport; stopping it first makes the brand request fail.
        server.stop();
        Activity_Device_Add_Brand brand = openBrands("1");
        waitFor(() -> brand.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        // On failure the list and spinner are hidden, and ll_no_hw stays hidden too.
        assertEquals(View.GONE, brand.findViewById(R.id.ll_rv).getVisibility());
        assertEquals(View.GONE, brand.findViewById(R.id.pb_loading).getVisibility());
        assertEquals(View.GONE, brand.findViewById(R.id.ll_no_hw).getVisibility());
    }

    @Test
    public void powerTest_waitsForTheModelList_andEndsAfterTenOffAnswers() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextView title = new TextView(host);
        BrandBean.Data midea = new BrandBean.Data();
        midea.setId("102");
        BrandBean.Data gree = new BrandBean.Data();
        gree.setId("101");
        // Each init takes the host, devicetype 1, the title view to fill and a brand; midea's
        // models load and RN02S is shown first.
        new Remote_Device_Cut_Utils().init(host, "1", title, midea, true, null);
        waitFor(() -> "RN02S".equals(title.getText().toString()));
        // Another brand: a tap before its models arrive tests no model.
        new Remote_Device_Cut_Utils().init(host, "1", title, gree, true, null);
        // A fresh instance tapped straight after gree's init, so only state shared across
        // instances can shape what this tap does.
        new Remote_Device_Cut_Utils(host).onClickFun("power_test");
        waitFor(() -> "YB0F2".equals(title.getText().toString()));

        // The unit is on, so its power code answers OFF, after ten OFF answers already repeated.
        ask("keyevent?keyid=0&kfid=1011");
        Remote_Device_Cut_Utils utils = new Remote_Device_Cut_Utils(host);
        // repeatCount is private; 10 puts this instance at ten OFF answers already.
        ReflectionHelpers.setField(utils, "repeatCount", 10);
        utils.onClickFun("power_test");
        // reqPower is static, so its true value carries over to the next, separate instance.
        waitFor(() -> (boolean) ReflectionHelpers.getStaticField(Remote_Device_Cut_Utils.class, "reqPower"));
        // The next tap tests again and sends the power code.
        new Remote_Device_Cut_Utils(host).onClickFun("power_test");
        // Only this last tap transmits: exactly one pattern is recorded.
        waitFor(() -> ShadowConsumerIrManager.patterns.size() == 1);
    }
}
