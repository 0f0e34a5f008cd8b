/*
 * Lets the user pick a DLNA device and an image or audio file, then casts that file to the device.
 * initData builds the device list adapter in toScan, and scan then waits for DlnaApp's DLNA setup,
 * creates the player and starts browsing, with registry updates filling the list. Tapping a device
 * connects the player and shares the player and device through PConstant, and onConnect records
 * the device when the connection succeeds. A chosen file comes back through intentResult, whose
 * branch depends on the static CODE_REQUEST_TYPE set just before launch, and ends in toDlna.
 * Storage permission, a feed ad and a one-time Wi-Fi notice are handled around this flow.
 */
package com.yl.appdlna.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lornerel.lib.screening.DLNAManager;
import com.lornerel.lib.screening.DLNAPlayer;
import com.lornerel.lib.screening.bean.DeviceInfo;
import com.lornerel.lib.screening.listener.DLNADeviceConnectListener;
import com.lornerel.lib.screening.listener.DLNARegistryListener;
import com.yl.appdlna.R;
import com.yl.appdlna.app.DlnaApp;
import com.yl.appdlna.app.PConstant;
import com.yl.appdlna.main.VDlnaCustomCancelDialog;
import com.yl.appdlna.main.activity.Dlna_ChooseAudio;
import com.yl.appdlna.main.activity.Dlna_ChooseImage;
import com.yl.appdlna.main.bean.DlnaCheckedPhotoBean;
import com.yl.appdlna.simpledlna.DlnaDevices2Adapter;
import com.yl.appdlna.simpledlna.DlnaPlayerUtil;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseFragment;
import com.yl.vlibrary.utils.LogK;
import com.yl.vlibrary.utils.PermissionHelp;
import com.yl.vlibrary.utils.ResultCallBack;
import com.yl.vlibrary.utils.SpManager;

import java.util.List;

public class App_F_One extends VBaseFragment implements DLNADeviceConnectListener {
    private DLNARegistryListener mDLNARegistryListener;
    private DlnaDevices2Adapter adapter;

    private DLNAPlayer mDLNAPlayer;

    /**
     * Last path handed to toDlna; it is stored even when casting cannot start.
     */
    private String mMediaPath;
    /**
     * Static, and rewritten before each launch: selectAudio sets 1002 and selectImage sets 1001.
     * intentResult reads it to know which extra the returned intent carries.
     */
    private static int CODE_REQUEST_TYPE = 1001;
    private static final int CODE_REQUEST_PERMISSION = 1010;
    private static final int CODE_REQUEST_MEDIA = 1011;

    private LinearLayout llChooseType;
    private LinearLayout llPermission;
    private FrameLayout mFeedContainer;

    private DeviceInfo mDeviceInfo;

    /**
     * Media type passed to DlnaPlayerUtil.toPlay: selectImage sets 1, selectVideo sets 2 and
     * selectAudio sets 3. It starts at 2.
     */
    private int curItemType = 2;

    private LinearLayout layoutDeviceEmpty;
    private RecyclerView mDeviceListView;

    /**
     * Static, so the request throttle holds across fragment instances. It starts at 0, which makes
     * the first interval() call true.
     */
    static long lastTime;
    /**
     * Seconds that must pass between two storage permission requests.
     */
    int interval = 15;

    /**
     * True when more than interval seconds have passed since lastTime. For example, a request at t
     * followed by a tap at t+10 s gives 10000 > 15000, which is false, so reqPer does nothing.
     */
    private boolean interval() {
        return System.currentTimeMillis() - lastTime > interval * 1000;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dlna_f_one;
    }

    @Override
    public void initData(View view) {


        DLNAManager.setIsDebugMode(false);
        mDeviceListView = view.findViewById(R.id.deviceListView);
        layoutDeviceEmpty = view.findViewById(R.id.layoutDeviceEmpty);
        llChooseType = view.findViewById(R.id.ll_choose_type);
        llPermission = view.findViewById(R.id.ll_permission);
        // Must run before scan, because the registry listener created in initDlna writes into the
        // adapter made here.
        toScan();

        view.findViewById(R.id.iv_choose_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAudio();
            }
        });
        view.findViewById(R.id.iv_choose_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });
        mFeedContainer = view.findViewById(R.id.m_feed_container);


        scan();
        //判断权限
        if (PermissionHelp.justCheckPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            llPermission.setVisibility(View.GONE);
            llChooseType.setVisibility(View.VISIBLE);
        } else {
            llPermission.setVisibility(View.VISIBLE);
            llChooseType.setVisibility(View.GONE);
        }
        view.findViewById(R.id.ll_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reqPer();
            }
        });

        // Sizes the bottom spacer to the height LApp reports.
        view.findViewById(R.id.view_space).setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        LApp.getInstance().getSpaceHeight()));
    }

    private void toScan() {
        // Hides the empty-state layout 30 s later, whether or not any device has appeared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutDeviceEmpty.setVisibility(View.GONE);
            }
        }, 30 * 1000);

        // Starts with no data. Only onDeviceChanged fills it, and that listener is registered
        // after mDLNAPlayer is created, so any listed item already has a player to connect with.
        adapter = new DlnaDevices2Adapter(null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps do nothing while curItemType is 0.
                if (curItemType == 0) {
                    LogK.e("mDLNAPlayer 1");
                    return;
                }
                DeviceInfo item = App_F_One.this.adapter.getItem(position);
                if (item == null) {
                    LogK.e("mDLNAPlayer 2");
                    return;
                }
                LogK.e("mDLNAPlayer.connect(deviceInfo);");
                // Set before connect so that onConnect shows the success toast for this
                // user-started connection; the flag is cleared 1 s after the result arrives.
                PConstant.connectType = true;
                mDLNAPlayer.connect(item);
                // Shares the player and the tapped device with other screens through PConstant.
                PConstant.mDLNAPlayer = mDLNAPlayer;
                PConstant.deviceInfo = item;
            }
        });
        mDeviceListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDeviceListView.setAdapter(adapter);
    }

    @Override
    protected void onPermissionsResult(int requestCode) {
        super.onPermissionsResult(requestCode);
        // 1001 is the request code that reqPer passes to requestPermission.
        if (requestCode == 1001) {//判断是否有权限
            //判断权限
            if (PermissionHelp.justCheckPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                llPermission.setVisibility(View.GONE);
                llChooseType.setVisibility(View.VISIBLE);
            } else {
                llPermission.setVisibility(View.VISIBLE);
                llChooseType.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Feed ad shown under the tag dlna_connect, which onPause cancels by the same tag.
        new Ad_Feed_Utils().show_ad(getActivity(), mFeedContainer, "dlna_connect");

        SharedPreferences sp = SpManager.startRead(LApp.getContext(), LConstant.SP_NAME);
        // The Wi-Fi notice appears on every resume until its callback stores wifi_tishi as true.
        // commit writes synchronously, so the next resume already sees the flag.
        if (!sp.getBoolean("wifi_tishi", false)) {
            //提示
            new VDlnaCustomCancelDialog(getActivity(), "this_wifi", "温馨提示", "请您确保手机和电视连接在同一个WiFi中,如果不连接同一个WiFi是无法进行投屏使用的,请按照要求进行操作,祝您使用愉快! ", new VDlnaCustomCancelDialog.Listener() {
                @Override
                public void callBack() {//保存到本地
                    SharedPreferences.Editor editor = SpManager.startWrite(getActivity(), LConstant.SP_NAME);
                    editor.putBoolean("wifi_tishi", true);
                    editor.commit();
                }
            }).show();
        }
    }


    /**
     * 申请权限
     */
    private void reqPer() {
        // Requests only when permission is missing and the 15 s throttle allows it. lastTime is
        // stamped after the request, so repeated taps within 15 s are ignored.
        if (!PermissionHelp.justCheckPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && interval()) {
            //去调用申请权限操作
            useDefaultTag = false;
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001, true, "为了在进行局域网内进行本地文件投屏，我们需要获取您的存储权限");
            lastTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Ad_Feed_Utils.cancelTag("dlna_connect");
    }

    private void scan() {
        LogK.e("11111111112");
        // DLNA work waits for DlnaApp's setup callback. initDlna must come before startBrowser so
        // the registry listener is in place when devices are found; an exception in initDlna
        // therefore skips browsing.
        DlnaApp.getApp().initDlna(new ResultCallBack() {
            @Override
            public void next() {
                LogK.e("DLNAManager ,onConnected");
                try {
                    initDlna();
                    DLNAManager.getInstance().startBrowser(30);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onConnect(DeviceInfo deviceInfo, int code) {
        // Only CONNECT_SUCCESS counts as a connection. Any other code leaves mDeviceInfo unchanged,
        // so toDlna keeps using the last device that connected.
        if (code == CONNECT_SUCCESS) {
            this.mDeviceInfo = deviceInfo;
            // Toasts only when the flag is set by a tap in the device list. Connect calls made
            // while the flag is false, such as toDlna's after the 1 s reset, succeed silently but
            // still update mDeviceInfo.
            if (PConstant.connectType) {
                Toast.makeText(getActivity(), "连接设备成功", Toast.LENGTH_SHORT).show();
                // Clears the flag after 1 s on the looper of the thread delivering the callback.
                Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PConstant.connectType = false;
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onDisconnect(DeviceInfo info, int type, int errorCode) {
        // Every disconnect shows the failure toast whatever type or errorCode is, and clears
        // connectType after 1 s; mDeviceInfo is left as it was.
        Toast.makeText(getActivity(), "连接设备失败", Toast.LENGTH_SHORT).show();
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PConstant.connectType = false;
            }
        }, 1000);
    }

    private void selectVideo() {
        curItemType = 2;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, CODE_REQUEST_MEDIA);
    }

    private void selectAudio() {
        // The audio picker returns a plain path string, which intentResult reads in the 1002
        // branch.
        curItemType = 3;
        CODE_REQUEST_TYPE = 1002;
        Intent intent = new Intent(getActivity(), Dlna_ChooseAudio.class);
        intent.putExtra("type", "dlna_choose_audio");
        intentResult.launch(intent);
    }

    private void selectImage() {//选择图片
        // The image picker returns a serializable list of DlnaCheckedPhotoBean, which intentResult
        // reads in the 1001 branch.
        curItemType = 1;
        CODE_REQUEST_TYPE = 1001;
        Intent intent = new Intent(getActivity(), Dlna_ChooseImage.class);
        intent.putExtra("type", "dlna_choose_image");
        intentResult.launch(intent);
    }

    private void initDlna() {
        // Built on the current activity and reporting to this fragment's onConnect and
        // onDisconnect; it replaces any earlier player held here.
        mDLNAPlayer = new DLNAPlayer(getActivity());
        mDLNAPlayer.setConnectListener(this);

        mDLNARegistryListener = new DLNARegistryListener() {
            @Override
            public void onDeviceChanged(List<DeviceInfo> deviceList) {
                // Each update replaces the whole device list.
                adapter.setNewData(deviceList);
            }
        };
        DLNAManager.getInstance().registerListener(mDLNARegistryListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in step with view teardown, since the listener writes into this view's
        // adapter. The player may stay in PConstant for other screens, so it lets go of this
        // fragment; a new view makes a new player.
        DLNAManager.getInstance().unregisterListener(mDLNARegistryListener);
        if (mDLNAPlayer != null) mDLNAPlayer.setConnectListener(null);
    }

    /**
     * Registered in a field initializer because AndroidX requires activity result launchers to be
     * registered before the fragment is created.
     */
    ActivityResultLauncher<Intent> intentResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // A cancelled picker, or one that returns no intent, leaves everything unchanged.
            if ((result.getData() != null) && (result.getResultCode() == Activity.RESULT_OK)) {
                if (CODE_REQUEST_TYPE == 1001) {
                    List<DlnaCheckedPhotoBean> checkedPhotos = (List<DlnaCheckedPhotoBean>) result.getData().getSerializableExtra("bean");
                    // Only the first selected photo is cast. A null or empty list, or a null first
                    // path, shows a toast instead.
                    if (checkedPhotos != null && checkedPhotos.size() > 0 && checkedPhotos.get(0).get_path() != null) {
                        String path = checkedPhotos.get(0).get_path();
                        LogK.e("path=" + path);
                        toDlna(path);
                    } else {
                        Toast.makeText(getActivity(), "请先连接图片! ", Toast.LENGTH_SHORT).show();
                    }
                } else if (CODE_REQUEST_TYPE == 1002) {
                    String path = result.getData().getStringExtra("path");
                    toDlna(path);
                }
            }
        }
    });

    private void toDlna(String path) {
        mMediaPath = path;
        // Casting needs both the player created in initDlna and a device recorded by a successful
        // onConnect; without either, a toast asks the user to connect first.
        if (mDLNAPlayer != null && mDeviceInfo != null) {
            DlnaPlayerUtil.toPlay(getActivity(), mMediaPath, curItemType, mDLNAPlayer);
            // Reconnects to the recorded device after handing the media to toPlay.
            mDLNAPlayer.connect(mDeviceInfo);
        } else {
            Toast.makeText(getActivity(), "请先连接设备! ", Toast.LENGTH_SHORT).show();
        }
    }
}
