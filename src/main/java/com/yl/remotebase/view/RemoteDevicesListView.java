/*
 * Shows the remote-control devices stored in the local database as a list, and lets the user open,
 * rename, delete or add them. Construction inflates the layout, wires the fixed add buttons and
 * applies the optional bean's padding and background. readDevices then loads every stored device
 * through the DAO session and either binds a fresh adapter or shows the empty image. initOnClick
 * attaches item and child handlers to that adapter: a tap launches a control screen by intent
 * action, the update icon renames through a dialog, and the close icon goes through delDevices.
 * setOthers reruns the load after outside changes.
 */
package com.yl.remotebase.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yl.remotebase.R;
import com.yl.remotebase.app.RemoteApp;
import com.yl.remotebase.db.DaoSession;
import com.yl.remotebase.db.MyDeviceDao;
import com.yl.remotebase.remote.activity.Activity_DeviceType;
import com.yl.remotebase.remote.activity.Activity_Device_Add;
import com.yl.remotebase.remote.activity.MyDevice;
import com.yl.remotebase.remote.adapter.RemoteMyDeviceAdapter;
import com.yl.vlibrary.ad.bean.moduleassembly.BooShelfAssemblyBean;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.RecyclerViewHelper;
import com.yl.vlibrary.utils.view.CustomLoadMoreView;
import com.yl.vlibrary.view.ScreenUtils;

import java.util.Collections;
import java.util.List;

public class RemoteDevicesListView extends FrameLayout {

    /**
     * Field initializers run before any constructor body, so the session exists by the time
     * initView calls readDevices.
     */
    DaoSession daoSession = new RemoteApp().getDaoSession();
    private Context context;
    /**
     * Null when the view is built through either XML constructor; initView then skips the padding
     * and background step.
     */
    BooShelfAssemblyBean bean;
    private RecyclerView recyclerView;
    private ImageView ivEmpty;
    /**
     * Replaced by a new adapter on every non-empty readDevices, so its data and listeners belong
     * to the latest load.
     */
    private RemoteMyDeviceAdapter mAdapter;
    CustomCancelDialog dialog;

    public RemoteDevicesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RemoteDevicesListView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RemoteDevicesListView(Context context, BooShelfAssemblyBean bean) {
        super(context);
        // Must be assigned before initView, which reads it for padding and background.
        this.bean = bean;
        initView(context);
    }


    /**
     * 初始化布局
     */
    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_layout_devices_list, this);


        recyclerView = findViewById(R.id.recycler_view);
        ivEmpty = findViewById(R.id.iv_empty);
        // Each id must exist in the inflated layout, or findViewById returns null and
        // setOnClickListener throws; all eight route to onClick, which tells them apart by id.
        for (int id : new int[]{R.id.iv_add_device, R.id.iv_empty, R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6})
            findViewById(id).setOnClickListener(this::onClick);

        LinearLayout llContent = findViewById(R.id.ll_content);
        if (bean != null) {
            // Each side is scaled through ScreenUtils.getPxWithPcScale rather than used directly
            // as pixels.
            llContent.setPadding(ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingLeft()),
                    ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingTop()),
                    ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingRight()),
                    ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingBottom()));
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as a
            // colour without a leading #; only empty or null text is skipped here.
            if (!TextUtils.isEmpty(bean.getBackground()))
                llContent.setBackgroundColor(Color.parseColor(bean.getBackground()));
        }


        // Runs last so the views found above exist before readDevices toggles their visibility.
        readDevices();
    }

    /**
     * Public refresh hook: rebuilds the adapter from the database, which also reattaches the click
     * handlers.
     */
    public void setOthers() {
        //刷新数据
        readDevices();
    }

    /**
     * 读取设备信息
     */
    private void readDevices() {
        // Loads every row with no ordering clause; the reverse below flips whatever order the
        // query returns, e.g. rows A, B, C display as C, B, A.
        List<MyDevice> devices = daoSession.getMyDeviceDao().queryBuilder().list();
        if (devices != null && devices.size() > 0) {
            Collections.reverse(devices);
            ivEmpty.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            // A new adapter each time, so initOnClick must run again below; the old handlers stay
            // with the discarded adapter.
            mAdapter = new RemoteMyDeviceAdapter(R.layout.remote_item_my_device_layout);
            mAdapter.setLoadMoreView(new CustomLoadMoreView());
            RecyclerViewHelper.initRecyclerViewV(context, recyclerView, mAdapter);
            mAdapter.setNewData(devices);
            // Marks loading finished at once, since the whole table is already in the list and no
            // further page is fetched.
            mAdapter.loadMoreEnd();

            initOnClick();
        } else {
            recyclerView.setVisibility(GONE);
            ivEmpty.setVisibility(VISIBLE);
        }
    }

    /**
     * 点击事件设置
     */
    private void initOnClick() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // The type string picks the action as package name plus a suffix, e.g. type
                    // "8" gives the package name followed by .remote_control_projector; any
                    // unmatched type, null included, falls to the same .remote_control_ac action
                    // as type "1".
                    String type = mAdapter.getData().get(position).getRemote_device_type();
                    Intent intent = new Intent();
                    if ("1".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(context) + ".remote_control_ac");
                    } else if ("2".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(context) + ".remote_control_tv");
                    } else if ("5".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(context) + ".remote_control_fun");
                    } else if ("11".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(context) + ".remote_control_light");
                    } else if ("3".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(context) + ".remote_control_box");
                    } else if ("8".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(context) + ".remote_control_projector");
                    } else if ("4".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(context) + ".remote_control_dvd");
                    } else if ("6".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(context) + ".remote_control_purifier");
                    } else if ("13".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(context) + ".remote_control_clear");
                    } else if ("9".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(context) + ".remote_control_hifi");
                    } else {
                        intent.setAction(AppUtil.getPackageName(context) + ".remote_control_ac");
                    }
                    // The launched screen receives the tapped row's type, id, bn and model under
                    // these extra keys.
                    intent.putExtra("devicetype", type);
                    intent.putExtra("deviceID", mAdapter.getData().get(position).getRemote_device_id());
                    intent.putExtra("bn", mAdapter.getData().get(position).getRemote_device_bn());
                    intent.putExtra("model", mAdapter.getData().get(position).getRemote_device_model());
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Read before branching so the delete and rename paths both hold the tapped row
                // object.
                MyDevice device = mAdapter.getData().get(position);
                int id = view.getId();
                if (id == R.id.iv_close) {
                    delDevices(position, device, adapter);
                } else if (id == R.id.iv_update) {

                    String name = mAdapter.getData().get(position).getRemote_device_model();
                    // The dialog opens prefilled with the current model text, and its callback
                    // hands back the entered string.
                    new CustomCancelDialog(context, "device_update", "修改设备名称", new CustomCancelDialog.Listener_Input() {
                        @Override
                        public void callBack(String str) {
                            try {
                                // Refetches the row by device id instead of editing the adapter
                                // item, writes the new model to the database, then redraws the
                                // whole list; if no row matches, storedDevice is null and the
                                // resulting exception is caught and logged.
                                MyDevice storedDevice = daoSession.getMyDeviceDao().queryBuilder().where(MyDeviceDao.Properties.Remote_device_id.eq(device.getRemote_device_id())).build().unique();
                                storedDevice.setRemote_device_model(str);
                                daoSession.getMyDeviceDao().update(storedDevice);
                                mAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, name).show();
                }
            }
        });
    }

    public void onClick(View view) {
        // The header add icon and the empty-state image both open the device type picker.
        if (view.getId() == R.id.iv_add_device || view.getId() == R.id.iv_empty) {
            Intent i = new Intent(context, Activity_DeviceType.class);
            context.startActivity(i);
        } else {//设备添加点击事件
            // Each quick-add icon opens the add screen with a fixed type code: iv1 to iv6 send
            // "1", "2", "5", "11", "3" and "8", all codes the item-click mapping also recognizes.
            if (view.getId() == R.id.iv1) {
                Intent i = new Intent(context, Activity_Device_Add.class);
                i.putExtra("devicetype", "1");
                context.startActivity(i);
            } else if (view.getId() == R.id.iv2) {
                Intent i = new Intent(context, Activity_Device_Add.class);
                i.putExtra("devicetype", "2");
                context.startActivity(i);
            } else if (view.getId() == R.id.iv3) {
                Intent i = new Intent(context, Activity_Device_Add.class);
                i.putExtra("devicetype", "5");
                context.startActivity(i);
            } else if (view.getId() == R.id.iv4) {
                Intent i = new Intent(context, Activity_Device_Add.class);
                i.putExtra("devicetype", "11");
                context.startActivity(i);
            } else if (view.getId() == R.id.iv5) {
                Intent i = new Intent(context, Activity_Device_Add.class);
                i.putExtra("devicetype", "3");
                context.startActivity(i);
            } else if (view.getId() == R.id.iv6) {
                Intent i = new Intent(context, Activity_Device_Add.class);
                i.putExtra("devicetype", "8");
                context.startActivity(i);
            }
        }
    }

    /**
     * 删除遥控设备
     */
    private void delDevices(int position, MyDevice device, BaseQuickAdapter adapter) {
        // The confirm prompt names the model of the row at position; nothing is deleted until the
        // dialog callback runs.
        new CustomCancelDialog(context, "delete", "删除设备 " + mAdapter.getData().get(position).getRemote_device_model() + " ?",
                new CustomCancelDialog.Listener() {
                    @Override
                    public void callBack() {
                        //删除设备
                        try {
                            // Deletes every stored row with this device id without detaching
                            // cached entities from the session, then mirrors the change in the
                            // adapter.
                            daoSession.getMyDeviceDao().queryBuilder().where(MyDeviceDao.Properties.Remote_device_id.eq(device.getRemote_device_id())).buildDelete().executeDeleteWithoutDetachingEntities();
                            // remove() already notifies the adapter; the call after it
                            // refreshes the positions of the rows that follow.
                            mAdapter.remove(position);
                            mAdapter.notifyItemRangeChanged(position, adapter.getData().size());

                            // When the last row is removed the view switches to the empty image;
                            // the cast needs context to be an Activity, and a ClassCastException
                            // otherwise is caught below.
                            if (mAdapter.getData().size() == 0 && context != null)
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyclerView.setVisibility(GONE);
                                        ivEmpty.setVisibility(VISIBLE);
                                    }
                                });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }
}
