/*
 * Shows the user's saved remote-control devices from the greenDAO DaoSession and routes taps on
 * them. Each onResume rebuilds the list through initRv: saved rows appear in a vertical
 * RecyclerView in reversed query order, or the empty image appears when there are none. Tapping a
 * row starts a remote-control screen chosen by the device's type code, while the row's child
 * buttons rename or delete the stored row and refresh the adapter. The add button, the empty image
 * and six shortcut tiles go through onClick to screens for adding a device, and each tile passes a
 * fixed type code.
 */
package com.yl.remotebase.fragment;

import android.content.Intent;
import android.view.View;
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
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.base.VBaseFragment;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.RecyclerViewHelper;
import com.yl.vlibrary.utils.view.CustomLoadMoreView;

import java.util.Collections;
import java.util.List;

public class Remote_F_Home extends VBaseFragment {

    /**
     * Session shared by initRv and the rename and delete callbacks; every read and write of saved
     * devices goes through its MyDeviceDao.
     */
    DaoSession daoSession = new RemoteApp().getDaoSession();

    ImageView ivAddDevice;
    ImageView ivEmpty;
    RecyclerView recyclerView;

    /**
     * Shortcut tiles; onClick maps each one to a fixed device type code for the add screen.
     */
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;
    ImageView iv4;
    ImageView iv5;
    ImageView iv6;

    /**
     * Replaced on every initRv call that finds saved devices, so the click handlers act on the
     * adapter currently shown.
     */
    private RemoteMyDeviceAdapter mAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.remote_f_home;
    }

    @Override
    public void initData(View view) {
        new Ad_Screen_Utils().init(getActivity());

        ivAddDevice = view.findViewById(R.id.iv_add_device);
        // The add button and the empty-state image share one branch in onClick, which opens the
        // device type picker.
        ivAddDevice.setOnClickListener(this::onClick);
        ivEmpty = view.findViewById(R.id.iv_empty);
        ivEmpty.setOnClickListener(this::onClick);

        iv1 = view.findViewById(R.id.iv1);
        iv1.setOnClickListener(this::onClick);
        iv2 = view.findViewById(R.id.iv2);
        iv2.setOnClickListener(this::onClick);
        iv3 = view.findViewById(R.id.iv3);
        iv3.setOnClickListener(this::onClick);
        iv4 = view.findViewById(R.id.iv4);
        iv4.setOnClickListener(this::onClick);
        iv5 = view.findViewById(R.id.iv5);
        iv5.setOnClickListener(this::onClick);
        iv6 = view.findViewById(R.id.iv6);
        iv6.setOnClickListener(this::onClick);

        recyclerView = view.findViewById(R.id.recycler_view);

        // The spacer spans the full width, and its height is read from LApp at runtime rather than
        // fixed in the layout.
        view.findViewById(R.id.view_space).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LApp.getInstance().getSpaceHeight()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding here rather than in initData makes devices added or changed on other screens
        // show up when the user returns.
        initRv();
    }

    /**
     * ==========================开始rv===========================
     */

    private void initRv() {
        // Reads every saved device with no filter or order clause.
        List<MyDevice> data = daoSession.getMyDeviceDao().queryBuilder().list();
        //有历史设备
        if (data != null && data.size() > 0) {
            // Reversed in place, so the last row the query returns is shown first.
            Collections.reverse(data);
            ivEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // A fresh adapter is built on each call, and initOnClick attaches its listeners after
            // the data is set.
            mAdapter = new RemoteMyDeviceAdapter(R.layout.remote_item_my_device_layout);
            mAdapter.setLoadMoreView(new CustomLoadMoreView());
            RecyclerViewHelper.initRecyclerViewV(getActivity(), recyclerView, mAdapter);
            mAdapter.setNewData(data);
            // The whole list is loaded at once, so load-more is closed right away and the footer
            // shows its end state.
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
                    // The tapped device's type code selects the implicit action below; any
                    // exception on the way, such as no activity matching the action, is caught and
                    // printed.
                    String deviceType = mAdapter.getData().get(position).getRemote_device_type();
                    //进入遥控
                    Intent mIntent = new Intent();
                    // Each known code maps to the app package name plus a suffix; for example,
                    // code "11" in package p gives the action "p.remote_control_light". Unmatched
                    // codes, including null, fall back to the air-conditioner action.
                    if ("1".equals(deviceType)) {
                        mIntent.setAction(AppUtil.getPackageName(getActivity()) + ".remote_control_ac");
                    } else if ("2".equals(deviceType)) {
                        mIntent.setAction(AppUtil.getPackageName(getActivity()) + ".remote_control_tv");
                    } else if ("5".equals(deviceType)) {
                        mIntent.setAction(AppUtil.getPackageName(getActivity()) + ".remote_control_fun");
                    } else if ("11".equals(deviceType)) {
                        mIntent.setAction(AppUtil.getPackageName(getActivity()) + ".remote_control_light");
                    } else if ("3".equals(deviceType)) {
                        mIntent.setAction(AppUtil.getPackageName(getActivity()) + ".remote_control_box");
                    } else if ("8".equals(deviceType)) {
                        mIntent.setAction(AppUtil.getPackageName(getActivity()) + ".remote_control_projector");
                    } else if ("4".equals(deviceType)) {
                        mIntent.setAction(AppUtil.getPackageName(getActivity()) + ".remote_control_dvd");
                    } else if ("6".equals(deviceType)) {
                        mIntent.setAction(AppUtil.getPackageName(getActivity()) + ".remote_control_purifier");
                    } else if ("13".equals(deviceType)) {
                        mIntent.setAction(AppUtil.getPackageName(getActivity()) + ".remote_control_clear");
                    } else if ("9".equals(deviceType)) {
                        mIntent.setAction(AppUtil.getPackageName(getActivity()) + ".remote_control_hifi");
                    } else {
                        mIntent.setAction(AppUtil.getPackageName(getActivity()) + ".remote_control_ac");
                    }
                    // The receiving screen gets the tapped device's type, id, bn and model under
                    // these keys.
                    mIntent.putExtra("devicetype", deviceType);
                    mIntent.putExtra("deviceID", mAdapter.getData().get(position).getRemote_device_id());
                    mIntent.putExtra("bn", mAdapter.getData().get(position).getRemote_device_bn());
                    mIntent.putExtra("model", mAdapter.getData().get(position).getRemote_device_model());
                    startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Fetched before the branch so that both buttons act on the same row.
                MyDevice device = mAdapter.getData().get(position);
                int id = view.getId();
                if (id == R.id.iv_close) {
                    delDevices(position, device, adapter);
                } else if (id == R.id.iv_update) {
                    String device_model = mAdapter.getData().get(position).getRemote_device_model();

                    // The dialog opens filled with the device's current model text, and its
                    // callback receives the edited value.
                    new CustomCancelDialog(getActivity(),
                            "device_update",
                            "修改设备名称",
                            new CustomCancelDialog.Listener_Input() {
                                @Override
                                public void callBack(String value) {
                                    try {
                                        // Reloads the stored row by device id; if no row matches,
                                        // unique() yields null and the exception from the setter
                                        // is caught below.
                                        MyDevice storedDevice = daoSession.getMyDeviceDao().queryBuilder().where(MyDeviceDao.Properties.Remote_device_id.eq
                                                (device.getRemote_device_id())).build().unique();
                                        storedDevice.setRemote_device_model(value);
                                        daoSession.getMyDeviceDao().update(storedDevice);
                                        // Redraws the whole list after the database write.
                                        mAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            device_model).show();
                }
            }
        });
    }

    /**
     * Tiles iv1 to iv6 send the codes "1", "2", "5", "11", "3" and "8", the same strings the item
     * click routes on.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_add_device || id == R.id.iv_empty) {
            startActivity(new Intent(getActivity(), Activity_DeviceType.class));
        } else if (id == R.id.iv1) {
            Intent intent1 = new Intent(getActivity(), Activity_Device_Add.class);
            intent1.putExtra("devicetype", "1");
            startActivity(intent1);
        } else if (id == R.id.iv2) {
            Intent intent2 = new Intent(getActivity(), Activity_Device_Add.class);
            intent2.putExtra("devicetype", "2");
            startActivity(intent2);
        } else if (id == R.id.iv3) {
            Intent intent3 = new Intent(getActivity(), Activity_Device_Add.class);
            intent3.putExtra("devicetype", "5");
            startActivity(intent3);
        } else if (id == R.id.iv4) {
            Intent intent4 = new Intent(getActivity(), Activity_Device_Add.class);
            intent4.putExtra("devicetype", "11");
            startActivity(intent4);
        } else if (id == R.id.iv5) {
            Intent intent5 = new Intent(getActivity(), Activity_Device_Add.class);
            intent5.putExtra("devicetype", "3");
            startActivity(intent5);
        } else if (id == R.id.iv6) {
            Intent intent6 = new Intent(getActivity(), Activity_Device_Add.class);
            intent6.putExtra("devicetype", "8");
            startActivity(intent6);
        }
    }

    //删除设备
    private void delDevices(int position, MyDevice device, BaseQuickAdapter adapter) {
        // The delete runs only after the user confirms, and the prompt names the device by its
        // model text.
        new CustomCancelDialog(getActivity(), "delete", "删除设备 " + mAdapter.getData().get(position).getRemote_device_model() + " ?", new CustomCancelDialog.Listener() {
            @Override
            public void callBack() {
                try {
                    //1.删除数据库
                    daoSession.getMyDeviceDao().queryBuilder().where(MyDeviceDao.Properties.Remote_device_id.eq(device.getRemote_device_id())).buildDelete().executeDeleteWithoutDetachingEntities();
                    //2.刷新列表 (remove() itself notifies the removal)
                    mAdapter.remove(position);
                    // Rebinds the rows from the removed position onward, so later rows report
                    // their new positions to the click handlers.
                    mAdapter.notifyItemRangeChanged(position, adapter.getData().size());
                    //3.判断是否无设备
                    if (mAdapter.getData().size() == 0) {
                        // getActivity() is null once the fragment is detached, and in that case
                        // the swap is skipped.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.setVisibility(View.GONE);
                                    ivEmpty.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).show();

    }

}
