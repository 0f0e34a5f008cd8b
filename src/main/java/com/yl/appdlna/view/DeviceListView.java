/*
 * Shows the DLNA devices found on the network as a list and lets the user connect to one. Once
 * storage permission is granted, or already held after a stored denial, scan starts the app's DLNA
 * setup, and its callback runs startScan. startScan builds a fresh DLNAPlayer through initDlna,
 * registers a registry listener that pushes each device list into the adapter, and browses with a
 * 30 second timer. Tapping a row connects through the current player and copies the player and
 * device into static fields of PConstant. The registry listener is detached and re-attached with
 * the window.
 */
package com.yl.appdlna.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lornerel.lib.screening.DLNAManager;
import com.lornerel.lib.screening.DLNAPlayer;
import com.lornerel.lib.screening.bean.DeviceInfo;
import com.lornerel.lib.screening.listener.DLNADeviceConnectListener;
import com.lornerel.lib.screening.listener.DLNARegistryListener;
import com.yl.appdlna.R;
import com.yl.appdlna.app.DlnaApp;
import com.yl.appdlna.app.PConstant;
import com.yl.appdlna.simpledlna.DlnaDevices2Adapter;
import com.yl.vlibrary.ad.bean.moduleassembly.BooShelfAssemblyBean;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.utils.LogK;
import com.yl.vlibrary.utils.PermissionManager;
import com.yl.vlibrary.utils.ResultCallBack;
import com.yl.vlibrary.utils.VSPUtils;
import com.yl.vlibrary.view.EmptyView;
import com.yl.vlibrary.view.ScreenUtils;

import java.util.List;

import org.fourthline.cling.registry.Registry;

/**
 * Description: Dlna设备列表的view
 */
public class DeviceListView extends FrameLayout {
    /**
     * Replaced by each initDlna call and null until the first scan starts; row clicks go through
     * whichever player is current.
     */
    private DLNAPlayer mDLNAPlayer;
    /**
     * Device reported by the last connection callback that came with CONNECT_SUCCESS.
     */
    private DeviceInfo mDeviceInfo;
    private RecyclerView recyView;
    private DlnaDevices2Adapter adapter;
    private LinearLayout layoutDeviceEmpty;
    /**
     * Listener currently registered with DLNAManager; initDlna unregisters the old one before it
     * creates the next.
     */
    private DLNARegistryListener mDLNARegistryListener;
    private LinearLayout llRequestPer;
    private LinearLayout llDevice;
    /**
     * Only the top and bottom padding are read from it, and it stays null for the XML
     * constructors.
     */
    BooShelfAssemblyBean bean;//装配参数
    private LinearLayout llContent;

    public DeviceListView(Context context, BooShelfAssemblyBean bean) {
        super(context);
        // Assigned before initView because initView reads it for the padding.
        this.bean = bean;
        initView(context);
    }

    /**
     * The layout-inflation constructors leave bean null, so no assembly padding is applied.
     */
    public DeviceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeviceListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this FrameLayout, so the findViewById calls below search the inflated
        // children.
        inflate(context, R.layout.dlna_device_list, this);
        recyView = findViewById(R.id.recycler_view);
        layoutDeviceEmpty = findViewById(R.id.layoutDeviceEmpty);
        llRequestPer = findViewById(R.id.ll_permission_tag);
        llDevice = findViewById(R.id.ll_device);
        llContent = findViewById(R.id.ll_content);
        if (bean != null) {
            // Top and bottom are scaled with ScreenUtils.getPxWithPcScale, while left and right
            // stay 0.
            llContent.setPadding(0, ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingTop()), 0,
                    ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingBottom()));
        }
        // setListener runs before setOthers because a granted permission can lead to startScan,
        // which uses the adapter created there.
        setListener();
        setOthers();
    }

    private void setListener() {
        llRequestPer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testRequestPermission();
            }
        });
        // The adapter starts with no data; rows arrive later from onDeviceChanged.
        adapter = new DlnaDevices2Adapter(null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DeviceInfo deviceInfo = DeviceListView.this.adapter.getItem(position);
                if (deviceInfo == null) {
                    LogK.e("mDLNAPlayer 2");
                    return;
                }
                LogK.e("mDLNAPlayer.connect(deviceInfo);");
                // Set before connect so the success callback knows a tap started this connection
                // and shows its toast; both callbacks clear it again after 1000 ms.
                PConstant.connectType = true;
                mDLNAPlayer.connect(deviceInfo);
                PConstant.mDLNAPlayer = mDLNAPlayer;
                PConstant.deviceInfo = deviceInfo;
            }
        });
        recyView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyView.setAdapter(adapter);
    }

    public void setOthers() {
        // The flag defaults to true, so the first display asks for permission. After a denial it
        // is false, and the view scans only if the permission is already granted; otherwise the
        // user must tap the request prompt.
        if (VSPUtils.getBoolean(getContext(), "vdlna_permission_devicelist", true)) {
            //请求权限
            testRequestPermission();
        } else {
            if (XXPermissions.isGranted(LApp.getActivityTop(), Permission.MANAGE_EXTERNAL_STORAGE)) {
                llRequestPer.setVisibility(View.GONE);
                scan();
            }
        }
    }

    /**
     * 申请存储权限
     */
    private void testRequestPermission() {
        // A grant starts the scan. A denial shows the prompt, hides the device area and stores
        // false, so later displays stop asking on their own.
        PermissionManager.requestPermission(Permission.MANAGE_EXTERNAL_STORAGE,
                "为了获取您的可投屏设备列表并进行本地化信息缓存，我们需要您的文件存储权限，请点击确定进行权限申请。", new PermissionManager.PermissionCallBack() {
                    @Override
                    public void onGranted() {
                        scan();
                    }

                    @Override
                    public void onDenied() {
                        llRequestPer.setVisibility(VISIBLE);
                        llDevice.setVisibility(GONE);
                        VSPUtils.saveBoolean(getContext(), "vdlna_permission_devicelist", false);
                    }
                });
    }

    /**
     * 开始扫描
     */
    private void scan() {
        // Swaps the permission prompt for the device area before the DLNA setup finishes.
        llRequestPer.setVisibility(View.GONE);
        llDevice.setVisibility(VISIBLE);

        // startScan runs only after DlnaApp reports the setup through next(); any exception it
        // throws is caught and printed, so it does not escape the callback.
        DlnaApp.getApp().initDlna(new ResultCallBack() {
            @Override
            public void next() {
                try {
                    startScan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 30s扫描完毕
     */
    private void startScan() {
        initDlna();
        // Shown while browsing and hidden again when the timer below fires.
        layoutDeviceEmpty.setVisibility(VISIBLE);
        // The 30 here pairs with the 30 * 1000 = 30000 ms delay below, after which the device list
        // is checked.
        DLNAManager.getInstance().startBrowser(30);
        // new Handler() binds to the looper of the calling thread, so the timer runs on the thread
        // that called startScan.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutDeviceEmpty != null) {
                    layoutDeviceEmpty.setVisibility(GONE);
                    // The empty view is set only when no device arrived during the wait, which
                    // covers both null data and a size of 0.
                    if (adapter.getData() == null || adapter.getData().size() < 1) {
                        //显示空页面
                        EmptyView emptyView = new EmptyView(getContext());
                        emptyView.setEmptyText("暂无可投屏的设备，请您尝试重新链接或更换wifi\n点击重新搜索");
                        // Retrying calls startScan again, which builds a new player, swaps in a
                        // new registry listener and starts another 30 second timer.
                        emptyView.setListener(new EmptyView.OnEmptyViewClickListener() {
                            @Override
                            public void onClick() {
                                //点击重新搜索
                                startScan();
                            }
                        });
                        adapter.setEmptyView(emptyView);
                    }
                }
            }
        }, 30 * 1000);
    }

    /**
     * 初始化DLNA
     */
    private void initDlna() {
        // Each scan builds its own player; PConstant keeps the one that was used for the last tap.
        mDLNAPlayer = new DLNAPlayer(getContext());
        mDLNAPlayer.setConnectListener(new DLNADeviceConnectListener() {

            @Override
            public void onConnect(DeviceInfo deviceInfo, int code) {
                // Only CONNECT_SUCCESS counts as a successful connection; other codes are ignored.
                if (code == DLNADeviceConnectListener.CONNECT_SUCCESS) {
                    mDeviceInfo = deviceInfo;

                    // Successful connections that no tap started within the last second show no
                    // toast.
                    if (PConstant.connectType) {
                        Toast.makeText(getContext(), "连接设备成功", Toast.LENGTH_SHORT).show();
                        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PConstant.connectType = false;
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onDisconnect(DeviceInfo deviceInfo, int type, int errorCode) {
                // The failure toast shows on every disconnect, whatever type and errorCode hold,
                // and the tap flag is cleared 1000 ms later.
                Toast.makeText(getContext(), "连接设备失败", Toast.LENGTH_SHORT).show();

                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PConstant.connectType = false;
                    }
                }, 1000);
            }
        });

        // The listener of an earlier scan goes, so retries do not pile them up on the manager.
        DLNAManager.getInstance().unregisterListener(mDLNARegistryListener);
        mDLNARegistryListener = new DLNARegistryListener() {
            @Override
            public void onDeviceChanged(List<DeviceInfo> deviceList) {
                // Each callback replaces the whole adapter list with the reported devices instead
                // of merging them.
                adapter.setNewData(deviceList);
            }

            @Override
            public void afterShutdown() {
                super.afterShutdown();
            }

            @Override
            public void beforeShutdown(Registry registry) {
                super.beforeShutdown(registry);
            }


        };


        // Registered only after the old listener was removed, so only the current one feeds the
        // adapter.
        DLNAManager.getInstance().registerListener(mDLNARegistryListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens again when a detached view comes back; registering twice adds it once.
        if (mDLNARegistryListener != null) DLNAManager.getInstance().registerListener(mDLNARegistryListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The manager outlives this view; its listener would keep the view and its context.
        DLNAManager.getInstance().unregisterListener(mDLNARegistryListener);
    }
}
