/*
 * Robolectric test of the TV remote's ⋮ menu, run against the IR code server from
 * RemoteTestSupport. The screen is opened for a brand in device_test mode; the menu's first item
 * starts the model list for a result, whose answer is handed back by hand. Its second item saves
 * the current model to MyDeviceDao or, after a confirm dialog, removes it. menu() opens the popup
 * and returns its content.
 */
package com.yl.remote.tv;

import static com.yl.remotebase.RemoteTestSupport.start;
import static com.yl.remotebase.RemoteTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.remotebase.RemoteTestSupport;
import com.yl.remotebase.ShadowConsumerIrManager;
import com.yl.remotebase.app.RemoteApp;
import com.yl.remotebase.bean.BrandBean;
import com.yl.remotebase.db.MyDeviceDao;
import com.yl.remotebase.remote.activity.Remote_Activity_ModelList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConsumerIrManager.class)
public class Remote_Control_TVTest extends RemoteTestSupport {

    /** Opens the ⋮ menu and returns its content. */
    private static View menu(Remote_Control_TV tv) {
        // The popup is built on each click, so every call returns the newest one, with the label
        // that fits the current saved state.
        tv.findViewById(R.id.tv_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    @Test
    public void moreMenu_switchesTheModelThroughTheModelList_andSavesOrUnsaves() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The brand goes in as the deviceData extra; activity_type device_test keeps the ⋮ button
        // available.
        BrandBean.Data tcl = new BrandBean.Data();
        tcl.setId("205");
        tcl.setBn("TCL");
        Remote_Control_TV tv = start(new Intent(app.getPackageName() + ".remote_control_tv")
                .putExtra("devicetype", "2").putExtra("deviceData", tcl).putExtra("activity_type", "device_test"));
        TextView title = tv.findViewById(R.id.tv_title);
        // The title shows the first model once the server has answered.
        waitFor(() -> "RC07DC".equals(title.getText().toString()));

        menu(tv).findViewById(com.yl.remotebase.R.id.iv1).performClick();
        Intent toList = shadowOf(tv).getNextStartedActivityForResult().intent;
        // Robolectric does not start the target itself, so the model list is built from the very
        // intent the TV screen sent.
        Remote_Activity_ModelList list = Robolectric.buildActivity(Remote_Activity_ModelList.class, toList).setup().get();
        RecyclerView models = list.findViewById(com.yl.remotebase.R.id.recycler_view);
        // Waits for row 1 to be bound, since the list fills from the server's answer.
        waitFor(() -> models.findViewHolderForAdapterPosition(1) != null);
        models.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1001, shadowOf(list).getResultCode());
        // Passes the list's result back to the TV screen; the title changes with no looper idle.
        shadowOf(tv).receiveResult(toList, 1001, shadowOf(list).getResultIntent());
        assertEquals("RC199", title.getText().toString());

        MyDeviceDao dao = new RemoteApp().getDaoSession().getMyDeviceDao();
        TextView save = menu(tv).findViewById(com.yl.remotebase.R.id.iv2);
        // The label reads 保存 while the current model is not saved.
        assertEquals("保存", save.getText().toString());
        save.performClick();
        // The saved row is found by remote device id 2052 and holds the model picked from the
        // list.
        assertEquals("RC199", dao.queryBuilder().where(MyDeviceDao.Properties.Remote_device_id.eq("2052")).unique().getRemote_device_model());

        TextView unsave = menu(tv).findViewById(com.yl.remotebase.R.id.iv2);
        // After saving, the rebuilt menu offers 取消保存 instead.
        assertEquals("取消保存", unsave.getText().toString());
        unsave.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(com.yl.vlibrary.R.id.tv_confirm).hasOnClickListeners());
        ShadowDialog.getLatestDialog().findViewById(com.yl.vlibrary.R.id.tv_confirm).performClick();
        // Confirming removes the only stored remote.
        assertEquals(0, dao.queryBuilder().list().size());
    }
}
