/*
 * Shows the remote-control devices saved in the local database as a list and lets the user open,
 * delete or rename each one. initData starts a feed ad in mFeedContainer under the tag "one" and
 * then calls initRv, which reads every saved MyDevice row once and fills RemoteMyDeviceAdapter, or
 * shows ivEmpty when there are none. Row taps become an Intent whose action is the package name
 * plus a per-type suffix. The close and edit icons delete the row or rewrite its stored model.
 * Both the list and those handlers share the DaoSession field.
 */
package com.yl.remotebase.remote.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yl.remotebase.R;
import com.yl.remotebase.app.RemoteApp;
import com.yl.remotebase.db.DaoSession;
import com.yl.remotebase.db.MyDeviceDao;
import com.yl.remotebase.remote.adapter.RemoteMyDeviceAdapter;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.RecyclerViewHelper;
import com.yl.vlibrary.utils.ThemeUtils;
import com.yl.vlibrary.utils.view.CustomLoadMoreView;

import java.util.Collections;
import java.util.List;

public class Remote_My_Device extends VBaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private ImageView ivEmpty;
    private FrameLayout mFeedContainer;
    private RemoteMyDeviceAdapter mAdapter;

    /**
     * The session is fetched once, when the activity object is built, and every query, delete and
     * update below goes through it.
     */
    DaoSession daoSession = new RemoteApp().getDaoSession();

    @Override
    protected int intiLayout() {
        return R.layout.remote_my_device_layout;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.recycler_view);
        ivEmpty = findViewById(R.id.iv_empty);
        mFeedContainer = findViewById(R.id.m_feed_container);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The tag "one" passed here must match the one cancelled in onPause, or the pending feed
        // ad keeps running after the screen is left.
        Ad_Feed_Utils ad_feed_utils = new Ad_Feed_Utils();
        ad_feed_utils.show_ad(this, mFeedContainer, "one");
        initRv();
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels work tagged "one", the same tag used by show_ad in initData.
        Ad_Feed_Utils.cancelTag("one");
    }

    /**
     * The list is loaded only from initData, not from onResume, so devices saved elsewhere appear
     * only when the activity is created again. mAdapter stays null when the table is empty, which
     * is why initOnClick is called only in the non-empty branch.
     */
    private void initRv() {
        List<MyDevice> list = daoSession.getMyDeviceDao().queryBuilder().list();
        if (list != null && list.size() > 0) {
            // Reverses the order returned by the unordered query before it is shown.
            Collections.reverse(list);
            ivEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mAdapter = new RemoteMyDeviceAdapter(R.layout.remote_item_my_device_layout);
            mAdapter.setLoadMoreView(new CustomLoadMoreView());
            RecyclerViewHelper.initRecyclerViewV(this, recyclerView, mAdapter);
            mAdapter.setNewData(list);
            // All rows are loaded at once, so paging is marked finished straight away and
            // CustomLoadMoreView never asks for more.
            mAdapter.loadMoreEnd();
            initOnClick();
        } else {
            recyclerView.setVisibility(View.GONE);
            ivEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void initOnClick() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // The type code picks the activity to start. For example, "2" gives an action
                    // of the package name plus ".remote_control_tv". Any code not listed here,
                    // such as "7" or "12", falls back to the air-conditioner action, as "1" does.
                    String type = mAdapter.getData().get(position).getRemote_device_type();
                    Intent intent = new Intent();
                    if ("1".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(Remote_My_Device.this) + ".remote_control_ac");
                    } else if ("2".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(Remote_My_Device.this) + ".remote_control_tv");
                    } else if ("5".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(Remote_My_Device.this) + ".remote_control_fun");
                    } else if ("11".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(Remote_My_Device.this) + ".remote_control_light");
                    } else if ("3".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(Remote_My_Device.this) + ".remote_control_box");
                    } else if ("8".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(Remote_My_Device.this) + ".remote_control_projector");
                    } else if ("4".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(Remote_My_Device.this) + ".remote_control_dvd");
                    } else if ("6".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(Remote_My_Device.this) + ".remote_control_purifier");
                    } else if ("13".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(Remote_My_Device.this) + ".remote_control_clear");
                    } else if ("9".equals(type)) {
                        intent.setAction(AppUtil.getPackageName(Remote_My_Device.this) + ".remote_control_hifi");
                    } else {
                        intent.setAction(AppUtil.getPackageName(Remote_My_Device.this) + ".remote_control_ac");
                    }
                    // The receiving screen gets the type, id, bn and model of the tapped row under
                    // these extra keys, so the keys must match what it reads.
                    intent.putExtra("devicetype", type);
                    intent.putExtra("deviceID", mAdapter.getData().get(position).getRemote_device_id());
                    intent.putExtra("bn", mAdapter.getData().get(position).getRemote_device_bn());
                    intent.putExtra("model", mAdapter.getData().get(position).getRemote_device_model());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MyDevice myDevice = mAdapter.getData().get(position);
                int id = view.getId();
                if (id == R.id.iv_close) {
                    try {
                        // Deletes every stored row with this device id, then drops the item from
                        // the adapter at the same position so the list matches the table.
                        daoSession.getMyDeviceDao().queryBuilder().where(MyDeviceDao.Properties.Remote_device_id.eq(myDevice.getRemote_device_id())).
                                buildDelete().executeDeleteWithoutDetachingEntities();
                        mAdapter.remove(position);
                        mAdapter.notifyItemRemoved(position);
                        mAdapter.notifyItemRangeChanged(position, adapter.getData().size());
                        // When the last row has been deleted, the list is swapped for the empty
                        // image, the same state initRv shows for an empty table.
                        if (mAdapter.getData().size() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.setVisibility(View.GONE);
                                    ivEmpty.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (id == R.id.iv_update) {
                    // Pre-fills the rename dialog with the current display name, worked out by
                    // getModelText.
                    String model = getModelText(myDevice);
                    CustomCancelDialog customCancelDialog = new CustomCancelDialog(Remote_My_Device.this, "device_update", "修改设备名称", new CustomCancelDialog.Listener_Input() {
                        @Override
                        public void callBack(String info) {
                            try {
                                // Reloads the row by device id. unique() expects at most one
                                // match, and any exception from the lookup or update is caught and
                                // only printed.
                                MyDevice my_device = daoSession.getMyDeviceDao().queryBuilder().where(MyDeviceDao.Properties.Remote_device_id.eq(myDevice.getRemote_device_id())).build().unique();
                                // A renamed device is stored as the package name followed by the
                                // typed text. That prefix is how getModelText and
                                // RemoteMyDeviceAdapter tell a user-chosen name from a brand and
                                // model pair.
                                my_device.setRemote_device_model(AppUtil.getPackageName(Remote_My_Device.this) + info);
                                daoSession.getMyDeviceDao().update(my_device);
                                mAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, model);
                    customCancelDialog.show();
                }
            }
        });
    }


    /**
     * Gives the text to edit. A model starting with the package name is returned with that prefix
     * removed, so a stored name of the package name plus "Bedroom" gives "Bedroom". Otherwise,
     * when bn is set, the result is bn, a dash and the model. When bn is null, the result is the
     * literal "其他".
     */
    private static String getModelText(MyDevice myDevice) {
        String modelText = "";
        String bn = myDevice.getRemote_device_bn();
        String model = myDevice.getRemote_device_model();

        if (model != null && model.startsWith(AppUtil.getPackageName(RemoteApp.getContext()))) {
            modelText = model.replace(AppUtil.getPackageName(RemoteApp.getContext()), "");
        } else if (bn != null) {
            modelText = bn + "-" + model;
        } else {
            modelText = "其他";
        }
        return modelText;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener in initView, and it closes the
        // screen.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

}
