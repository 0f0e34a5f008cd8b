/*
 * Steps a user through finding which remote model fits a device. init loads the model list for a
 * brand. Each power-test tap fetches the current model's power-key code, transmits it through the
 * infrared emitter and asks whether the device reacted. A yes saves the model to MyDevice,
 * possibly after a reward ad, and reports "device_control"; a no moves to the next model and
 * reports it as "device_test". The static reqPower flag works as a busy gate: onClickFun starts a
 * test only while it is true.
 */
package com.yl.remotebase.remote.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yl.remotebase.app.RemoteApp;
import com.yl.remotebase.bean.BrandBean;
import com.yl.remotebase.bean.KeyeventBean;
import com.yl.remotebase.db.DaoSession;
import com.yl.remotebase.db.MyDeviceDao;
import com.yl.remotebase.inter.Remote_Device_Info;
import com.yl.remotebase.remote.activity.MyDevice;
import com.yl.vlibrary.ad.Ad_Reward_Utils;
import com.yl.vlibrary.ad.util.ADUtils;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.LogK;
import com.yl.vlibrary.utils.SpManager;

import java.util.List;

/**
 * Almost all state is static and shared by every instance. init resets currentID, reqPower and the
 * model list and replaces the activity, views and listener for all instances.
 */
public class Remote_Device_Cut_Utils {
    /**
     * Index into beans of the model under test; only addCurrentID advances it.
     */
    private static int currentID = 0;
    /**
     * True while no power test is running; onClickFun clears it and the end of a test sets it
     * again.
     */
    private static boolean reqPower = true;
    private static Activity mActivity;
    private static String devicetype;
    private static TextView tvTitle;
    private static List<BrandBean.Data> beans;
    private static BrandBean.Data deviceData;
    private static InitListener2 initListener2;
    /**
     * Per instance, unlike most fields: counts automatic repeats after an "off" answer.
     */
    private int repeatCount = 0;
    /**
     * Created on the thread that runs the constructor, so that thread needs a Looper.
     */
    private Handler handler;
    /**
     * Set once the user confirms a model works, and read by getThisPageRewardAd; init does not
     * reset it.
     */
    public static boolean requestRewardAd = false;

    public Remote_Device_Cut_Utils() {
        // Message 1 is sent when the fetched code is marked off; each such message requests a code
        // again.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only message 1 is handled.
                        if (msg.what != 1) {
                            return;
                        }
                        // After 10 repeats the test ends and a new tap may start one; the counter
                        // is reset only after 3 seconds, so further "off" answers within that
                        // window are dropped.
                        if (repeatCount < 10) {
                            // currentID is unchanged, so the same model is requested again.
                            requestPowerDev();
                            repeatCount++;
                        } else {
                            reqPower = true;
                            //重新计数
                            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    repeatCount = 0;
                                }
                            }, 3000);
                        }
                    }
                });
            }
        };
    }

    /**
     * Stores act in the shared static field, which replaces the activity for every instance.
     */
    public Remote_Device_Cut_Utils(Activity act) {
        this();
        mActivity = act;
    }

    public void init(Activity activity, String type, TextView textView, BrandBean.Data data,
                     boolean isReq, InitListener2 initListener) {
        // The resets happen before the null checks, so even an init that returns early clears the
        // previous list and index.
        currentID = 0;
        reqPower = true;
        beans = null;
        mActivity = activity;
        devicetype = type;
        tvTitle = textView;
        deviceData = data;
        initListener2 = initListener;
        // With isReq false only the fields are set and no list is loaded.
        if (isReq) {
            if (mActivity == null || devicetype == null || tvTitle == null || deviceData == null) {
                return;
            }
            getRemoteModel();
        }
    }

    private void getRemoteModel() {
        // Without a brand id nothing is requested.
        if (deviceData == null || deviceData.getId() == null)
            return;
        // Failures are ignored, so on error beans stays null.
        new Remote_Device_Info().getRemoteModel("" + deviceData.getId(), devicetype, new Remote_Device_Info.Success() {
            @Override
            public void Success(String tdata) {
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BrandBean brandBean = new Gson().fromJson(tdata, BrandBean.class);
                                // A missing or empty list shows the no-model text and leaves beans
                                // null.
                                if (brandBean != null && brandBean.getData() != null && brandBean.getData().size() > 0) {
                                    beans = brandBean.getData();
                                    // currentID is 0 after init, so this normally shows the first
                                    // model.
                                    if (currentID < beans.size() && beans.get(currentID) != null
                                            && beans.get(currentID).getBn() != null) {
                                        if (tvTitle != null) {
                                            tvTitle.setText(beans.get(currentID).getBn());
                                        }
                                        if (initListener2 != null) {
                                            // The full list goes to the listener only on this
                                            // first load; later updates pass null.
                                            initListener2.success(beans.get(currentID).getId(), beans.get(currentID).getBn(), "device_test", beans);
                                        }
                                    }
                                } else {
                                    if (tvTitle != null) {
                                        tvTitle.setText("暂无型号");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void fail(int errorcode, String error) {

            }
        });
    }

    private void addCurrentID() {
        // Stops at the last index: with 3 models currentID moves 0 to 1 to 2, then stays at 2
        // while a toast says there are no more models.
        if (beans != null && currentID < beans.size() - 1) {
            currentID++;
        } else {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "没有更多设备型号了", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        // The title and listener are updated even when currentID did not move, so the last model
        // is offered again.
        if (tvTitle != null) {
            tvTitle.setText(beans.get(currentID).getBn());
        }
        if (initListener2 != null) {
            initListener2.success(beans.get(currentID).getId(), beans.get(currentID).getBn(), "device_test", null);
        }
    }

    /**
     * 请求当前型号的电源键红外码
     */
    private void requestPowerDev() {
        // Until the model list has arrived there is no model to test.
        if (beans == null || currentID >= beans.size() || devicetype == null) {
            reqPower = true;
            if (mActivity != null) {
                Toast.makeText(mActivity, "已经是最后一个", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        String remoteId = "" + beans.get(currentID).getId();
        // Device type "1" requests with "0"; any other type requests with "1".
        String type = devicetype.equals("1") ? "0" : "1";
        new Remote_Device_Info().getRemoteKeyevent(remoteId, type, new Remote_Device_Info.Success() {
            @Override
            public void Success(String tdata) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            KeyeventBean keyeventBean = new Gson().fromJson(tdata, KeyeventBean.class);
                            if (keyeventBean != null && keyeventBean.getConoff() != null) {
                                // A Conoff of "OFF" or "关" sends message 1 to the handler instead
                                // of transmitting anything.
                                if ("OFF".equals(keyeventBean.getConoff()) || "关".equals(keyeventBean.getConoff())) {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                } else {
                                    // Any other Conoff value transmits the code when one is
                                    // present.
                                    if (keyeventBean.getIrdata() != null) {
                                        getIrdata(keyeventBean);
                                    }
                                }
                            } else {
                                if (keyeventBean.getIrdata() != null) {
                                    getIrdata(keyeventBean);
                                } else {
                                    tvTitle.setText("暂无型号");
                                    reqPower = true;
                                }
                            }

                        } catch (Exception e) {
                            // A parse error or a failed request reopens the gate.
                            reqPower = true;
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void fail(int errorcode, String error) {
                reqPower = true;
            }
        });
    }

    private void getIrdata(KeyeventBean keyeventBean) {
        String codes = keyeventBean.getIrdata();
        // The prefix is stripped because the carrier is passed separately in toIrEmitter. For
        // example, "38000,9000,4500," becomes "9000,4500" and then the pattern [9000, 4500].
        if (codes.startsWith("38000,")) {
            codes = codes.replaceFirst("38000,", "");
        }
        if (codes.endsWith(",")) {
            codes = codes.substring(0, codes.length() - 1);
        }
        String[] split = codes.split(",");
        int[] pattern = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            try {
                // Entries that AppUtil.regexIsNumber rejects become 0; an entry that still fails
                // to parse stays 0, the array default.
                pattern[i] = Integer.parseInt(AppUtil.regexIsNumber(split[i]) ? split[i] : "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Transmits first, then asks the user whether the device reacted.
        toIrEmitter(mActivity, pattern);
        toRespond();
    }

    private void insertDB() {
        try {
            // The saved name is the brand passed to init, or "设备" when that is empty; the model
            // name comes from the current list entry.
            String bn = deviceData.getBn();
            if (TextUtils.isEmpty(bn)) {
                bn = "设备";
            }
            DaoSession daoSession = new RemoteApp().getDaoSession();
            // The lookup uses the current model's id, so an already saved model is not inserted
            // again, though the toast and callback still run.
            List<MyDevice> myDevices = daoSession.getMyDeviceDao().queryBuilder().where(MyDeviceDao.Properties.Remote_device_id.eq(beans.get(currentID).getId())).list();
            MyDeviceDao myDeviceDao = daoSession.getMyDeviceDao();
            MyDevice myDevice = new MyDevice();

            if (myDevices == null || myDevices.size() == 0) {
                myDevice.setRemote_device_id(beans.get(currentID).getId());
                myDevice.setRemote_device_bn(bn);
                myDevice.setRemote_device_model(beans.get(currentID).getBn());
                myDevice.setRemote_device_type(devicetype);
                myDeviceDao.insert(myDevice);
            }
            Toast.makeText(mActivity, "已保存", Toast.LENGTH_SHORT).show();
            if (initListener2 != null) {
                // "device_control" tells the listener that the model was confirmed.
                initListener2.success(beans.get(currentID).getId(), beans.get(currentID).getBn(), "device_control", null);
                LogK.e("initListener.success(beans.get(currentID).getId(), \"device_control\");");
            } else {
                LogK.e("initListener == null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClickFun(String fun) {
        LogK.e("reqPower=" + reqPower);
        // Taps are ignored while a test is running.
        if (reqPower) {
            reqPower = false;
            switch (fun) {
                case "power_test":
                    requestPowerDev();
                    break;
                // Unknown commands reopen the gate at once.
                default:
                    reqPower = true;
            }
        }
    }

    /**
     * 是否已适配开关按钮
     */
    public boolean getThisPageRewardAd() {
        // The hint shows only while no model has been confirmed.
        if (!requestRewardAd && mActivity != null) {
            Toast.makeText(mActivity, "请先适配开关按钮! ", Toast.LENGTH_SHORT).show();
        }
        return requestRewardAd;
    }


    private void toRespond() {
        new CustomCancelDialog(mActivity, "respond",
                "设备是否有反应", new CustomCancelDialog.ListenerRespond() {
            @Override
            public void success(boolean b) {
                // true means the user said the device reacted.
                if (b) {
                    if (getCsj()) {
                        new CustomCancelDialog(mActivity, "isRespond",
                                getTitle(), true, new CustomCancelDialog.Listener() {
                            @Override
                            public void callBack() {
                                // Set when the user accepts the ad prompt, before the ad callback
                                // runs.
                                requestRewardAd = true;
                                new Ad_Reward_Utils().init(mActivity, new Ad_Reward_Utils.Success() {
                                    @Override
                                    public void success(boolean isLook) {
                                        // The ad callback saves whatever the value of isLook and
                                        // reopens the gate.
                                        insertDB();
                                        reqPower = true;
                                    }
                                });
                            }
                        }).show();
                    } else {
                        requestRewardAd = true;
                        insertDB();
                        reqPower = true;
                    }
                    // Only the ad path reaches this point with reqPower still false; the gate
                    // reopens after one second whether or not the ad callback has run.
                    if (!reqPower) {
                        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reqPower = true;
                            }
                        }, 1000);
                    }
                } else {
                    // Unless the user chose no reminders, a dialog asks them to tap power again
                    // and reopens the gate when confirmed.
                    boolean noRemind = SpManager.startRead(mActivity, LConstant.SP_NAME).getBoolean("noRemind", false);
                    if (!noRemind) {
                        new CustomCancelDialog(mActivity, "noRemind",
                                "请重新点击电源按钮测试?", false, new CustomCancelDialog.Listener() {
                            @Override
                            public void callBack() {
                                reqPower = true;
                            }
                        }).show();
                    } else {
                        reqPower = true;
                    }
                    // Moves to the next model at once, while the reminder dialog may still be
                    // showing.
                    addCurrentID();
                }
            }
        }).show();
    }

    private void toIrEmitter(Activity mActivity, int[] pattern) {
        ConsumerIrManager systemService = (ConsumerIrManager) mActivity.getSystemService(Context.CONSUMER_IR_SERVICE);
        // The carrier frequency in hertz, the same value stripped from the code's prefix.
        int carrierFrequency = 38000;
        // Nothing is sent on a device without an IR emitter, but the reaction dialog still
        // follows.
        if (systemService.hasIrEmitter()) {
            systemService.transmit(carrierFrequency, pattern);
        }
        LogK.e("发送code");
    }

    /**
     * Returns the video prompt when getCsj's test passes and the save prompt otherwise.
     */
    public String getTitle() {
        String csj = LConstant.CSJ_ID;
        boolean isCSJ = !TextUtils.isEmpty(csj) && !(csj.length() > 7 && csj.endsWith("0"));
        return new ADUtils("GMRewardAd", mActivity).regex() && isCSJ ? "观看视频后启动遥控器?" : "保存到我的设备列表?";
    }

    /**
     * Public so callers can tell whether confirming a model will go through a reward ad.
     */
    public boolean getCsj() {
        String csj = LConstant.CSJ_ID;
        boolean isCSJ = !TextUtils.isEmpty(csj) && !(csj.length() > 7 && csj.endsWith("0"));
        return new ADUtils("GMRewardAd", mActivity).regex() && isCSJ;
    }

    /**
     * Receives the model id, its name, "device_test" or "device_control", and the full list only
     * on the first load.
     */
    public interface InitListener2 {
        void success(String id, String title, String type, List<BrandBean.Data> data);
    }
}
