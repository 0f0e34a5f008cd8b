/*
 * Drives an infrared remote screen: it loads a device's key list, maps each button to a key code,
 * and on each tap fetches that key's IR pattern and sends it through the phone's emitter. initData
 * reads the launch mode from the intent. In "device_control" mode it loads keys for the given
 * device right away. In "device_test" mode it first lets Remote_Device_Cut_Utils pick the device,
 * then loads keys from its callback. The key-code fields, the power toggle flag and deviceID are
 * shared between the server callbacks and the click handler, so initButton must run before taps
 * send the mapped codes.
 */
package com.yl.remote.clear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.ConsumerIrManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.gson.Gson;
import com.yl.remotebase.bean.BrandBean;
import com.yl.remotebase.bean.KeyListBean;
import com.yl.remotebase.bean.KeyeventBean;
import com.yl.remotebase.inter.Remote_Device_Info;
import com.yl.remotebase.remote.utils.RemotePwUtils;
import com.yl.remotebase.remote.utils.Remote_Device_Cut_Utils;
import com.yl.remotebase.util.RemoteFirstIntoDialog;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.ad.Ad_Reward_Utils;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.SpManager;
import com.yl.vlibrary.utils.ThemeUtils;

import java.util.List;

public class Remote_Control_Clear extends VBaseActivity implements View.OnClickListener {
    /**
     * Used when the intent carries no "activity_type" extra; the test flow's callback and key
     * sending both branch on this value.
     */
    private String activity_type = "device_control";
    private String devicetype;
    /**
     * Held so the anonymous dialog and ad listeners in onClick can pass the activity without
     * qualifying this.
     */
    private Activity mActivity = this;
    private String deviceID;
    private String device_model;
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Set only in test mode when the device helper returns a non-null list, so it can still be
     * null when handed to RemotePwUtils.
     */
    private List<BrandBean.Data> beans;
    private String bn;
    private ImageView tvRight;
    private ImageView ivTvBack;
    private ImageView ivTvPower;
    private ImageView ivTvMenu;
    private ImageView ivTvUp;
    private ImageView ivTvLeft;
    private ImageView ivTvOk;
    private ImageView ivTvRight;
    private ImageView ivTvLow;
    /**
     * Default key codes are used until initButton's server response arrives or when a label is
     * absent from the list. power and powerOff both default to "0", and "0" is never a list
     * position.
     */
    String power ="0",powerOff ="0",back = "1",auto = "2",up = "3",low= "4",left = "5",right = "6",ok ="7";
    /**
     * False means the next power tap sends the power code; true means it sends powerOff.
     */
    boolean b_power = false;
    private ProgressBar pb;
    private FrameLayout mFeedContainer;

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_control_clear_layout;
    }


    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivTvBack = findViewById(R.id.iv_tv_back);
        ivTvPower = findViewById(R.id.iv_tv_power);
        ivTvMenu = findViewById(R.id.iv_tv_menu);
        ivTvUp = findViewById(R.id.iv_tv_up);
        ivTvLeft = findViewById(R.id.iv_tv_left);
        ivTvOk = findViewById(R.id.iv_tv_ok);
        ivTvRight = findViewById(R.id.iv_tv_right);
        ivTvLow = findViewById(R.id.iv_tv_low);
        ivBack.setOnClickListener(this);
        ivTvBack.setOnClickListener(this);
        ivTvPower.setOnClickListener(this);
        ivTvMenu.setOnClickListener(this);
        ivTvUp.setOnClickListener(this);
        ivTvLeft.setOnClickListener(this);
        ivTvOk.setOnClickListener(this);
        ivTvRight.setOnClickListener(this);
        ivTvLow.setOnClickListener(this);
        mFeedContainer = findViewById(R.id.m_feed_container);
        pb = findViewById(R.id.pb);
        tvRight = findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);
        // The preference defaults to true, so the dialog shows whenever the flag has never been
        // written.
        if (SpManager.startRead(this, LConstant.SP_NAME).getBoolean("first_into_remote",true))
            new RemoteFirstIntoDialog(this).show();
        // Reset on each creation of this screen so reward-ad state from an earlier screen does not
        // carry over.
        Remote_Device_Cut_Utils.requestRewardAd = false;
    }

    @Override
    protected void initData() {
        tvTitle.setText("扫地机");
        ThemeUtils.RenderIcon(ivBack,getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(tvRight,getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(ivTvBack,getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivTvPower,getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivTvMenu,getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_up),getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_right),getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_low),getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_left),getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_ok),getResources().getColor(R.color.ylContentIconColor));
        String _activity_type = getIntent().getStringExtra("activity_type");
        if (_activity_type != null) activity_type = _activity_type;
        devicetype = getIntent().getStringExtra("devicetype");
        // Any mode other than the two handled here leaves deviceID null and loads no keys.
        if ("device_control".equals(activity_type)){
            deviceID = getIntent().getStringExtra("deviceID");
            bn = getIntent().getStringExtra("bn");
            device_model = getIntent().getStringExtra("model");
            if (device_model != null) tvTitle.setText(device_model);
            initButton();
            // Hidden in control mode, so the model-switch flow through tvRight is only reachable
            // in test mode.
            tvRight.setVisibility(View.GONE);
        }else if ("device_test".equals(activity_type)){
            BrandBean.Data deviceData = (BrandBean.Data) getIntent().getSerializableExtra("deviceData");
            bn = deviceData.getBn();
            // deviceID, model and mode are filled in only when this listener fires, and initButton
            // is called from there.
            new Remote_Device_Cut_Utils().init(this,devicetype,tvTitle, deviceData, true, new Remote_Device_Cut_Utils.InitListener2() {
                @Override
                public void success(String deviceId, String model, String _activity_type, List<BrandBean.Data> _beans) {
                    if (_beans != null) beans = _beans;
                    deviceID = deviceId;
                    activity_type = _activity_type;
                    device_model = model;
                    initButton();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new feed ad is requested on every resume under the tag "clear", and onPause cancels it
        // by that tag.
        new Ad_Feed_Utils().show_ad(this,mFeedContainer,"clear");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Ad_Feed_Utils.cancelTag("clear");
    }

    /**
     * Fetches the device's key labels and stores each known label's 1-based list position as a
     * string code. For example, ["OFF","ON","上"] sets powerOff="1", power="2" and up="3", while
     * the other buttons keep their defaults. If a label appears twice, the later position wins.
     */
    private void initButton() {
        new Remote_Device_Info().getRemoteKeyList(deviceID, new Remote_Device_Info.Success() {
            @Override
            public void Success(String json) {
                try {
                    KeyListBean keyListBean = new Gson().fromJson(json, KeyListBean.class);
                    // A null, unparsable or empty list shows the same failure toast as a network
                    // failure and leaves the earlier codes in place.
                    if (keyListBean != null && keyListBean.getKeylist() != null && keyListBean.getKeylist().size() > 0){
                        for (int i = 0; i < keyListBean.getKeylist().size(); i++) {
                            if ("ON".equals(keyListBean.getKeylist().get(i))) {
                                power = i+1+"";
                            }else if ("OFF".equals(keyListBean.getKeylist().get(i))){
                                powerOff = i+1+"";
                            }else if ("AUTO".equals(keyListBean.getKeylist().get(i))){
                                auto = i+1+"";
                            }else if ("充电".equals(keyListBean.getKeylist().get(i))){
                                back = i+1+"";
                            }else if ("上".equals(keyListBean.getKeylist().get(i))){
                                up = i+1+"";
                            }else if ("下".equals(keyListBean.getKeylist().get(i))){
                                low = i+1+"";
                            }else if ("左".equals(keyListBean.getKeylist().get(i))){
                                left = i+1+"";
                            }else if ("右".equals(keyListBean.getKeylist().get(i))){
                                right = i+1+"";
                            }else if ("OK".equals(keyListBean.getKeylist().get(i))){
                                ok = i+1+"";
                            }
                        }
                    }else {
                        // Toasts are posted through runOnUiThread so they appear on the main
                        // thread whatever thread runs the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Remote_Control_Clear.this, "获取失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(Remote_Control_Clear.this, "获取失败", Toast.LENGTH_SHORT).show());
                }
            }

            @Override
            public void fail(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Remote_Control_Clear.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Requests the IR pattern for one key code and transmits it. A key is sent only in control
     * mode or when the page's reward-ad check passes. Otherwise nothing happens and no progress
     * bar is shown. Server failures are ignored without any message.
     */
    private void sendKey(String key) {
        if ("device_control".equals(activity_type) || new Remote_Device_Cut_Utils(this).getThisPageRewardAd())
            AppUtil.toPb(this,pb);
        if ("device_control".equals(activity_type) || new Remote_Device_Cut_Utils(this).getThisPageRewardAd()){
            new Remote_Device_Info().getRemoteKeyevent(deviceID, key, new Remote_Device_Info.Success() {
                @Override
                public void Success(String json) {
                    try {
                        KeyeventBean bean = new Gson().fromJson(json, KeyeventBean.class);
                        if (bean != null && bean.getIrdata() != null) {
                            String[] irStr = getIrdata(bean);
                            int[] irData = new int[irStr.length];
                            for (int i = 0; i < irStr.length; i++) {
                                // Tokens that fail the number check become 0 rather than aborting.
                                // A value too large for an int makes parseInt throw, and the catch
                                // then drops the whole key.
                                irData[i] = Integer.parseInt(AppUtil.regexIsNumber(irStr[i])?irStr[i]:"0");
                            }
                            ConsumerIrManager mCIR = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
                            // transmit takes the carrier frequency in hertz and alternating on/off
                            // durations in microseconds. Devices without an emitter skip the send
                            // silently.
                            if (mCIR.hasIrEmitter()) {
                                mCIR.transmit(38000,irData);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(int code, String msg) {

                }
            });
        }
    }

    /**
     * Turns the server's comma string into pattern tokens by removing a leading carrier value and
     * one trailing comma. For example, "38000,9000,4500," becomes "9000,4500", then
     * ["9000","4500"].
     */
    private static String[] getIrdata(KeyeventBean keyeventBean) {
        String irData = keyeventBean.getIrdata();
        // The carrier is fixed at 38000 when sent, so only this exact prefix is stripped; any
        // other leading frequency stays in the pattern as a duration.
        if (irData.startsWith("38000,")){
            irData = irData.replaceFirst("38000,","");
        }
        if (irData.endsWith(",")){
            irData = irData.substring(0, irData.length() - 1);
        }
        return irData.split(",");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finishThis();
        } else if (id == R.id.iv_tv_back) {
            sendKey(back);
        } else if (id == R.id.iv_tv_power) {
            // In test mode the power tap only reports to the test helper and sends nothing, unlike
            // the other keys, which send and then report.
            if ("device_test".equals(activity_type))
                new Remote_Device_Cut_Utils().onClickFun("power_test");
            else if (new Ad_Reward_Utils().interval() && new Remote_Device_Cut_Utils().getCsj())
                new CustomCancelDialog(mActivity, "isRespond", new Remote_Device_Cut_Utils().getTitle(), true, new CustomCancelDialog.Listener() {
                    @Override
                    public void callBack() {
                        new Ad_Reward_Utils().init(mActivity, new Ad_Reward_Utils.Success() {
                            @Override
                            public void success(boolean isClose) {
                                // With the ad gate, the toggle and send happen only after the
                                // reward ad reports success; the isClose flag is not consulted.
                                if (!b_power) {
                                    sendKey(power);
                                    b_power = true;
                                } else {
                                    sendKey(powerOff);
                                    b_power = false;
                                }
                            }
                        });
                    }
                }).show();
            else
                if (!b_power) {
                    // First tap sends power and sets the flag; the next tap sends powerOff and
                    // clears it. The flag is not tied to the device's real state.
                    sendKey(power);
                    b_power = true;
                } else {
                    sendKey(powerOff);
                    b_power = false;
                }
        } else if (id == R.id.iv_tv_menu) {
            sendKey(auto);
            notPowerTest();
        } else if (id == R.id.iv_tv_up) {
            sendKey(up);
            notPowerTest();
        } else if (id == R.id.iv_tv_left) {
            sendKey(left);
            notPowerTest();
        } else if (id == R.id.iv_tv_ok) {
            sendKey(ok);
            notPowerTest();
        } else if (id == R.id.iv_tv_right) {
            sendKey(right);
            notPowerTest();
        } else if (id == R.id.iv_tv_low) {
            sendKey(low);
            notPowerTest();
        } else if (id == R.id.tv_right) {
            // RemotePwUtils builds the intent for the model-choosing screen, and its result comes
            // back to activityResult below.
            new RemotePwUtils(this, deviceID, beans, bn, device_model, devicetype, new RemotePwUtils.Listener() {
                @Override
                public void success(Intent intent) {
                    activityResult.launch(intent);
                }
            }).toRight(tvRight);
        }
    }

    /**
     * Tells the test helper that a non-power key was pressed. Control mode does nothing here.
     */
    private void notPowerTest() {
        if ("device_test".equals(activity_type)) {
            new Remote_Device_Cut_Utils().onClickFun("no_power_test");
        }
    }

    private void finishThis() {
        // Result code 1 is returned on both the title-bar back icon and the hardware back key.
        setResult(1, new Intent());
        finish();
    }

    /**
     * Registered as a field initializer because launchers must be registered before the activity
     * is started.
     */
    ActivityResultLauncher<Intent> activityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only code 1001 with activity_type "choose_model" switches devices. The new
                    // bean's id becomes deviceID, its bn becomes the title, and the key list is
                    // reloaded.
                    if (result.getResultCode() == 1001) {
                        String _activity_type = result.getData().getStringExtra("activity_type");
                        if (_activity_type != null && _activity_type.equals("choose_model")) {
                            BrandBean.Data deviceData = (BrandBean.Data) result.getData().getSerializableExtra("bean");
                            deviceID = deviceData.getId();
                            device_model = deviceData.getBn();
                            if (device_model != null) tvTitle.setText(device_model);
                            initButton();
                        }
                    }
                }
            });
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key stops the default finish, so the result from finishThis is always
        // set before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThis();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
