/*
 * Robolectric tests of the saved-remotes page and of the devices module built from
 * RemoteDevicesAssemblyView, run against the IR code server on port 18180. setUp saves an
 * air-conditioner remote and then a TV remote, then adds Remote_F_Home to a plain
 * FragmentActivity. The tests open the TV remote and compare its transmitted pattern with the
 * server's, rename and delete rows, check the empty state and add shortcuts, and count the rows
 * the adapter reports removed. row() waits until a position is bound, and confirm() waits until
 * the dialog's confirm button can be clicked.
 */
package com.yl.remotebase.fragment;

import static com.yl.remotebase.RemoteTestSupport.ask;
import static com.yl.remotebase.RemoteTestSupport.start;
import static com.yl.remotebase.RemoteTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.yl.remotebase.R;
import com.yl.remotebase.ShadowConsumerIrManager;
import com.yl.remotebase.app.RemoteApp;
import com.yl.remotebase.db.MyDeviceDao;
import com.yl.remotebase.remote.activity.Activity_DeviceType;
import com.yl.remotebase.remote.activity.Activity_Device_Add;
import com.yl.remotebase.remote.activity.MyDevice;
import com.yl.remotebase.view.RemoteDevicesAssemblyView;
import com.yl.vlibrary.ad.bean.moduleassembly.BooShelfAssemblyBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import stubs.servers.IrCodeServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class Remote_F_HomeTest {

    private IrCodeServer server;
    private MyDeviceDao dao;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        ShadowConsumerIrManager.reset();
        server = IrCodeServer.start(18180);
        // A fresh RemoteApp's DAO session writes to the same database the page reads.
        dao = new RemoteApp().getDaoSession().getMyDeviceDao();
        // An air conditioner saved first, then a TV.
        dao.insert(new MyDevice(null, null, "1011", "1", "格力", "YB0F2"));
        // Saved last, the TV remote is listed at row 0 and the air conditioner at row 1.
        dao.insert(new MyDevice(null, null, "2051", "2", "TCL", "RC07DC"));
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the page's views exist before row() looks for
        // them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Remote_F_Home()).commitNow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * An id of 0 returns the whole row instead of a child view.
     */
    private View row(int position, int id) {
        RecyclerView list = host.findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    private static void confirm() {
        // Waits until the dialog is showing and its confirm button has a listener, so the click
        // takes effect.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.yl.vlibrary.R.id.tv_confirm).hasOnClickListeners());
        ShadowDialog.getLatestDialog().findViewById(com.yl.vlibrary.R.id.tv_confirm).performClick();
    }

    @Test
    public void savedTvRemote_opensFromTheList_andAKeySendsTheServersCode() throws Exception {
        assertEquals("电视", ((TextView) row(0, R.id.tv_category)).getText().toString());
        // The name joins brand and model with a dash.
        assertEquals("TCL-RC07DC", ((TextView) row(0, R.id.tv_name)).getText().toString());
        row(0, 0).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(host.getPackageName() + ".remote_control_tv", open.getAction());

        com.yl.remote.tv.Remote_Control_TV tv = start(open);
        assertEquals("RC07DC", ((TextView) tv.findViewById(com.yl.remote.tv.R.id.tv_title)).getText().toString());
        // Opened from the saved list, the screen hides the ⋮ button.
        assertEquals(View.GONE, tv.findViewById(com.yl.remote.tv.R.id.tv_right).getVisibility());
        // 音量+ is the server's sixth key.
        waitFor(() -> "6".equals(ReflectionHelpers.getField(tv, "volumeAdd")));
        tv.findViewById(com.yl.remote.tv.R.id.iv_volume_add).performClick();
        waitFor(() -> ShadowConsumerIrManager.patterns.size() == 1);

        // The regex keeps the comma-separated numbers after the 38000 carrier in the server's
        // irdata field.
        String irdata = ask("keyevent?keyid=6&kfid=2051").replaceAll(".*\"irdata\":\"38000,(.*),\".*", "$1");
        int[] expected = Arrays.stream(irdata.split(",")).mapToInt(Integer::parseInt).toArray();
        assertEquals(38000, ShadowConsumerIrManager.frequency);
        // The emitter must get exactly the server's carrier and pattern.
        assertArrayEquals(expected, ShadowConsumerIrManager.patterns.get(0));
    }

    @Test
    public void renameAndDelete_changeTheStoredDevicesAndTheList() {
        row(0, R.id.iv_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        EditText input = ShadowDialog.getLatestDialog().findViewById(com.yl.vlibrary.R.id.et_input);
        // The rename dialog starts with the current model.
        assertEquals("RC07DC", input.getText().toString());
        input.setText("客厅");
        confirm();
        // The new name is stored as the model of remote 2051.
        assertEquals("客厅", dao.queryBuilder().where(MyDeviceDao.Properties.Remote_device_id.eq("2051")).unique().getRemote_device_model());
        waitFor(() -> "TCL-客厅".equals(((TextView) row(0, R.id.tv_name)).getText().toString()));

        // Row 1 is the air-conditioner remote, so the TV remote remains after it is deleted.
        row(1, R.id.iv_close).performClick();
        confirm();
        assertEquals(1, dao.queryBuilder().list().size());
        assertEquals("2051", dao.queryBuilder().list().get(0).getRemote_device_id());
        row(0, R.id.iv_close).performClick();
        confirm();
        assertEquals(0, dao.queryBuilder().list().size());
        // With no remotes left, the empty image shows and the list is hidden.
        waitFor(() -> host.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.findViewById(R.id.recycler_view).getVisibility());

        // The empty image and a shortcut icon start adding a remote.
        host.findViewById(R.id.iv_empty).performClick();
        assertEquals(Activity_DeviceType.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.iv4).performClick();
        // Each shortcut icon starts adding a remote with its own devicetype extra.
        assertEquals("11", shadowOf(host).getNextStartedActivity().getStringExtra("devicetype"));
    }

    @Test
    public void devicesModule_listsTheSavedRemotesAndItsIconsStartAdding() {
        // Built on its own with the host context and an empty bean, then set as the host's whole
        // content view.
        View module = new RemoteDevicesAssemblyView().getView(host, 104, new BooShelfAssemblyBean());
        host.setContentView(module);
        RecyclerView list = module.findViewById(R.id.recycler_view);
        // Waits for the adapter to list both saved remotes.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        module.findViewById(R.id.iv_add_device).performClick();
        assertEquals(Activity_DeviceType.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        module.findViewById(R.id.iv6).performClick();
        Intent add = shadowOf(host).getNextStartedActivity();
        assertEquals(Activity_Device_Add.class.getName(), add.getComponent().getClassName());
        assertEquals("8", add.getStringExtra("devicetype"));
    }

    /** The rows that the list's adapter reports removed, counted from now on. */
    private static int[] removals(RecyclerView list) {
        // A one-element array so the anonymous observer can add to a value the test reads later.
        int[] removed = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed[0] += itemCount;
            }
        });
        return removed;
    }

    @Test
    public void deletingARemote_removesOneRow_andOneWithoutModelShowsItsBrand() {
        // Binds row 0 first, so the adapter exists before the observer is registered.
        row(0, 0);
        int[] removed = removals(host.findViewById(R.id.recycler_view));
        row(0, R.id.iv_close).performClick();
        confirm();
        // Exactly one row reported removed, so the delete is a targeted removal.
        assertEquals(1, removed[0]);

        // A remote saved without a model, so its name shows the brand alone, with no dash.
        dao.insert(new MyDevice(null, null, "2061", "2", "小米", null));
        host.setContentView(new RemoteDevicesAssemblyView().getView(host, 104, new BooShelfAssemblyBean()));
        assertEquals("小米", ((TextView) row(0, R.id.tv_name)).getText().toString());
        int[] moduleRemoved = removals(host.findViewById(R.id.recycler_view));
        row(0, R.id.iv_close).performClick();
        confirm();
        // The module reports one removed row as well.
        assertEquals(1, moduleRemoved[0]);
    }
}
