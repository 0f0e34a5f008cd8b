/*
 * Searches the network for DLNA devices, lists them, and connects to a tapped device, publishing
 * the player and device through PConstant fields for other screens. initData wires the views and
 * the list; setOthers starts the spinner and asks DlnaApp to set up DLNA, and its callback runs
 * startScan. Each startScan builds a new DLNAPlayer with a connect listener, replaces the registry
 * listener that feeds device lists into the adapter, and browses. Thirty seconds later it stops
 * the spinner and shows an empty view if no device appeared. PConstant.connectType is set on a tap
 * and cleared one second after a connect or disconnect report, so the success toast appears only
 * for a connect started here.
 */
package com.yl.appdlna.main.activity;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.yl.appdlna.simpledlna.DlnaDevices2Adapter;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.ResultCallBack;
import com.yl.vlibrary.utils.ThemeUtils;
import com.yl.vlibrary.view.EmptyView;

import java.util.List;

import org.fourthline.cling.registry.Registry;

/**
 * Description:投屏的界面，用来连接设备
 */
 public class ToupinDetailsActivity extends VBaseActivity {
     ImageView ivBack;
     ObjectAnimator rotateAnimator;
     ImageView ivRefresh;
     private RecyclerView recyDevice;
     private DlnaDevices2Adapter adapter;
     private DLNARegistryListener mDLNARegistryListener;
     private DLNAPlayer mDLNAPlayer;
     private DeviceInfo mDeviceInfo;

     @Override
     protected int intiLayout() {
         return com.yl.appdlna.R.layout.dlna_activity_toupin_details;
     }

     @Override
     protected void initData() {
         initViewId();
         setListener();
         setOthers();
     }

     private void initViewId() {
         ivBack = findViewById(com.yl.appdlna.R.id.iv_back);
         recyDevice = findViewById(com.yl.appdlna.R.id.recy_device);
         ivRefresh = findViewById(R.id.iv_device_refresh);
     }


     private void setListener() {
         ivRefresh.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 startScan();
             }
         });
         // The adapter starts with no data; onDeviceChanged fills it with each new device list.
         adapter = new DlnaDevices2Adapter(null);
         adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
             @Override
             public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                 // The tapped row flashes its selected background for 500 ms as feedback.
                 final LinearLayout llDevice = view.findViewById(R.id.ll_title);
                 llDevice.setBackgroundResource(R.drawable.ll_device_item_select);
                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         llDevice.setBackgroundResource(R.drawable.ll_device_item);
                     }
                 }, 500);
                 DeviceInfo item = ToupinDetailsActivity.this.adapter.getItem(position);
                 if (item == null) {
                     return;
                 }
                 // Set before connect so that the CONNECT_SUCCESS handler shows its toast; the
                 // player and device are then stored for screens that cast later.
                 PConstant.connectType = true;
                 mDLNAPlayer.connect(item);
                 PConstant.mDLNAPlayer = mDLNAPlayer;
                 PConstant.deviceInfo = item;
             }
         });
         recyDevice.setLayoutManager(new LinearLayoutManager(this));
         recyDevice.setAdapter(adapter);
     }

     private void setOthers() {
         ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));
         scan();
         startRun();
     }

     private void startRun() {
         // The refresh icon cannot be tapped while the spinner runs; stopRun enables it again.
         ivRefresh.setEnabled(false);
         // setOthers and the scan both start the spinner, so the one already running is cancelled
         // first; stopRun can only cancel the latest.
         if (rotateAnimator != null) rotateAnimator.cancel();
         // One full turn every 1200 ms at a steady speed, repeating until cancelled.
         rotateAnimator = ObjectAnimator.ofFloat(ivRefresh, "rotation", 0, 360);
         rotateAnimator.setDuration(1200);
         rotateAnimator.setInterpolator(new LinearInterpolator());
         rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
         rotateAnimator.start();
     }

     private void stopRun() {
         ivRefresh.setEnabled(true);
         rotateAnimator.cancel();
         ivRefresh.clearAnimation();
         // The image and rotation are reset so the icon does not stay tilted at whatever angle the
         // cancel caught it.
         ivRefresh.setImageResource(R.drawable.dlna_device_refresh);
         ivRefresh.setRotation(0);
     }

     private void scan() {
         // The scan waits until the app has set up DLNA, and any exception from startScan in the
         // callback is caught and printed.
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

     private void startScan() {
         // Each scan builds a new DLNAPlayer and swaps in a new registry listener before
         // browsing.
         initDlna();
         startRun();
         DLNAManager.getInstance().startBrowser(30);
         // After 30000 ms, or 30 seconds, the spinner stops. If the adapter still has no devices,
         // an EmptyView is installed, and tapping it runs a new scan.
         new Handler().postDelayed(new Runnable() {
             @Override
             public void run() {
                 stopRun();
                 if ((ToupinDetailsActivity.this.adapter.getData() == null || ToupinDetailsActivity.this.adapter.getData().size() < 1)) {
                     EmptyView view = new EmptyView(ToupinDetailsActivity.this);
                     view.setEmptyText("暂无可投屏的设备，请您尝试重新链接或更换wifi\n" + "点击重新搜索");
                     view.setListener(new EmptyView.OnEmptyViewClickListener() {
                         @Override
                         public void onClick() {
                             startScan();
                         }
                     });
                     adapter.setEmptyView(view);
                 }
             }
         }, 30000);
     }

     private void initDlna() {
         mDLNAPlayer = new DLNAPlayer(this);
         mDLNAPlayer.setConnectListener(new DLNADeviceConnectListener() {
             @Override
             public void onConnect(DeviceInfo deviceInfo, int errorCode) {
                 switch (errorCode) {
                     // This case has no break and falls into default, which does nothing more.
                     case DLNADeviceConnectListener.CONNECT_SUCCESS: {
                         // The device from the latest successful connect is kept on this screen.
                         mDeviceInfo = deviceInfo;
                         if (PConstant.connectType) {
                             Toast.makeText(ToupinDetailsActivity.this, "连接设备成功", Toast.LENGTH_SHORT).show();
                             // The flag is cleared on the looper of the thread that delivered the
                             // callback, one second after the toast.
                             new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     PConstant.connectType = false;
                                 }
                             }, 1000);
                         }
                     }
                     default:
                         break;
                 }
             }

             @Override
             public void onDisconnect(DeviceInfo deviceInfo, int errorType, int errorCode) {
                 // Every disconnect report shows the same failure toast, whatever its error type
                 // or code.
                 Toast.makeText(ToupinDetailsActivity.this, "连接设备失败", Toast.LENGTH_SHORT).show();
                 new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         PConstant.connectType = false;
                     }
                 }, 1000);
             }
         });
         // The listener of an earlier scan goes, so rescans do not pile them up on the manager.
         DLNAManager.getInstance().unregisterListener(mDLNARegistryListener);
         mDLNARegistryListener = new DLNARegistryListener() {
             @Override
             public void onDeviceChanged(List<DeviceInfo> deviceList) {
                 // Each change replaces the whole list with the manager's current devices rather
                 // than merging entries.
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
         //注册至DLNA
         DLNAManager.getInstance().registerListener(mDLNARegistryListener);
     }

     @Override
     protected void onDestroy() {
         super.onDestroy();
         // The manager outlives this screen; its listener would keep the destroyed activity.
         DLNAManager.getInstance().unregisterListener(mDLNARegistryListener);
     }
 }
