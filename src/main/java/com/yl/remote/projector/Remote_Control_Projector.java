/*
 * Turns a phone with an infrared emitter into a projector remote: the screen's buttons send
 * infrared codes that are fetched from a remote service. initData works out the device ID and mode
 * from the launching Intent, then initButton loads the device's key list and stores each button's
 * 1-based key index in the string fields. Each tap goes through onClick to sendKey, which asks for
 * that index's pattern, parses it with getIrdata and sends it through ConsumerIrManager. In
 * "device_test" mode Remote_Device_Cut_Utils supplies the device and gates sending, and choosing
 * another model re-runs initButton.
 */
package com.yl.remote.projector;

import android.app.Activity;
import android.content.Intent;
import android.hardware.ConsumerIrManager;
import android.view.KeyEvent;
import android.view.View;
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
import com.yl.vlibrary.ad.Ad_Reward_Utils;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.SpManager;
import com.yl.vlibrary.utils.ThemeUtils;

import java.util.List;

/**
 * 投影仪遥控器
 */
public class Remote_Control_Projector extends VBaseActivity implements View.OnClickListener {
    /**
     * Model list passed on to RemotePwUtils from the title-bar button; set only by the device_test
     * callback, and only when that callback's list is non-null.
     */
    private List<BrandBean.Data> beans;
    /**
     * Holds the activity so the anonymous dialog and ad listeners in onClick can pass it without
     * writing Remote_Control_Projector.this.
     */
    private Activity mActivity = this;
    private ImageView tvRight;
    private ProgressBar pb;
    private ImageView ivTvUp;
    private ImageView ivTvLeft;
    private ImageView ivTvRight;
    private ImageView ivTvLow;
    private ImageView ivTvOk;
    private ImageView ivTvPower;
    private ImageView ivTvMenu;
    private ImageView ivPdAdd;
    private ImageView ivPdReduce;
    private ImageView ivVolumeAdd;
    private ImageView ivVolumeReduce;
    private TextView tvTitle;
    private String device_model;
    /**
     * Defaults to "device_control" when the launching Intent has no "activity_type" extra; the
     * device_test callback and sendKey's gating both depend on this value.
     */
    private String activity_type = "device_control";
    private String bn;
    /**
     * Device ID used by both the key-list and key-event requests; it is replaced when a different
     * model is chosen in activityResult.
     */
    private String deviceID;
    private String devicetype;
    private ImageView ivBack;
    private ImageView ivTvBack;

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_control_projector_layout;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivTvBack = findViewById(R.id.iv_tv_back);
        ivTvPower = findViewById(R.id.iv_tv_power);

        ivTvMenu = findViewById(R.id.iv_tv_menu);
        ivPdAdd = findViewById(R.id.iv_pd_add);
        ivPdReduce = findViewById(R.id.iv_pd_reduce);

        ivVolumeAdd = findViewById(R.id.iv_volume_add);
        ivVolumeReduce = findViewById(R.id.iv_volume_reduce);
        ivTvUp = findViewById(R.id.iv_tv_up);
        ivTvLeft = findViewById(R.id.iv_tv_left);
        ivTvOk = findViewById(R.id.iv_tv_ok);
        ivTvRight = findViewById(R.id.iv_tv_right);
        ivTvLow = findViewById(R.id.iv_tv_low);

        ivBack.setOnClickListener(this);

        ivTvBack.setOnClickListener(this);
        ivTvPower.setOnClickListener(this);

        ivTvMenu.setOnClickListener(this);
        ivPdAdd.setOnClickListener(this);
        ivPdReduce.setOnClickListener(this);
        ivVolumeAdd.setOnClickListener(this);
        ivVolumeReduce.setOnClickListener(this);
        ivTvUp.setOnClickListener(this);
        ivTvLeft.setOnClickListener(this);
        ivTvOk.setOnClickListener(this);
        ivTvRight.setOnClickListener(this);
        ivTvLow.setOnClickListener(this);

        pb = findViewById(R.id.pb);

        tvRight = findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);

        // Shows the first-run dialog while the "first_into_remote" preference is missing or true;
        // the preference is read here and never written.
        if (SpManager.startRead(this, LConstant.SP_NAME).getBoolean("first_into_remote",true)){
            new RemoteFirstIntoDialog(this).show();
        }

        // Clears the shared static reward-request flag each time this screen builds its views.
        Remote_Device_Cut_Utils.requestRewardAd = false;//重置请求激励标志
    }

    @Override
    protected void initData() {
        tvTitle.setText("投影仪");

        ThemeUtils.RenderIcon(ivBack,getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(tvRight,getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(ivTvBack,getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivTvPower,getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivTvMenu,getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderViewGroup(findViewById(R.id.ll_bg_1),getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderViewGroup(findViewById(R.id.ll_bg_2),getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_pd_add),getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_pd_reduce),getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_volume_add),getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_volume_reduce),getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_up),getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_right),getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_low),getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_left),getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_ok),getResources().getColor(R.color.ylContentIconColor));

        // Mode selection: "device_control" loads keys at once for the device named in the extras,
        // and "device_test" waits for Remote_Device_Cut_Utils to pick a device. Any other value
        // loads no keys, so every button keeps its default index.
        String controlType = getIntent().getStringExtra("activity_type");
        if (controlType != null) {
            activity_type = controlType;
        }
        devicetype = getIntent().getStringExtra("devicetype");

        if ("device_control".equals(activity_type)) {
            deviceID = getIntent().getStringExtra("deviceID");
            bn = getIntent().getStringExtra("bn");
            device_model = getIntent().getStringExtra("model");
            if (device_model != null) {
                tvTitle.setText(device_model);
            }
            initButton();
            // The model-switch button is hidden in direct control mode, so only test mode can
            // reach RemotePwUtils and activityResult.
            tvRight.setVisibility(View.GONE);
        } else if ("device_test".equals(activity_type)) {
            // Test mode expects a serializable BrandBean.Data under "deviceData"; bn is taken from
            // it before the async init callback supplies deviceID and model.
            BrandBean.Data deviceData = (BrandBean.Data) getIntent().getSerializableExtra("deviceData");
            bn = deviceData.getBn();
            Remote_Device_Cut_Utils cutUtils = new Remote_Device_Cut_Utils();
            cutUtils.init(this, devicetype, tvTitle, deviceData, true, new Remote_Device_Cut_Utils.InitListener2() {

                @Override
                public void success(String deviceID, String model, String activity_type, List<BrandBean.Data> beans) {
                    // Copies the chosen device into this activity's fields before initButton,
                    // because initButton reads deviceID when it builds its request.
                    if (beans != null) Remote_Control_Projector.this.beans = beans;
                    Remote_Control_Projector.this.deviceID = deviceID;
                    Remote_Control_Projector.this.activity_type = activity_type;
                    Remote_Control_Projector.this.device_model = model;

                    initButton();
                }
            });
        }
    }

    /**
     * Builds the label-to-index map for the current deviceID. Each of the fourteen known Chinese
     * labels sets its field to its 1-based position; for example, the list ["电源","菜单","OK"] gives
     * power "1", menu "2" and ok "3". Labels that are absent leave their field unchanged.
     */
    private void initButton() {

        new Remote_Device_Info().getRemoteKeyList(deviceID, new Remote_Device_Info.Success() {
            @Override
            public void Success(String result) {
                try {
                    Gson gson = new Gson();
                    KeyListBean keyListBean = gson.fromJson(result, KeyListBean.class);
                    // A null or empty key list counts as a failed fetch and only shows a toast, so
                    // the earlier indices stay in use.
                    if (keyListBean != null && keyListBean.getKeylist() != null && keyListBean.getKeylist().size() > 0) {
                        for (int i = 0; i < keyListBean.getKeylist().size(); i++) {
                            // When a label appears more than once, the later position wins because
                            // the loop keeps overwriting the same field.
                            if ("电源".equals(keyListBean.getKeylist().get(i))) {
                                power = (i + 1) + "";
                            } else if ("信号源".equals(keyListBean.getKeylist().get(i))) {
                                source = (i + 1) + "";
                            } else if ("菜单".equals(keyListBean.getKeylist().get(i))) {
                                menu = (i + 1) + "";
                            } else if ("返回".equals(keyListBean.getKeylist().get(i))) {
                                tvBack = (i + 1) + "";
                            } else if ("首页".equals(keyListBean.getKeylist().get(i))) {
                                home = (i + 1) + "";
                            } else if ("音量+".equals(keyListBean.getKeylist().get(i))) {
                                volumeAdd = (i + 1) + "";
                            } else if ("音量-".equals(keyListBean.getKeylist().get(i))) {
                                volumeReduce = (i + 1) + "";
                            } else if ("放大+".equals(keyListBean.getKeylist().get(i))) {
                                pdAdd = (i + 1) + "";
                            } else if ("缩小-".equals(keyListBean.getKeylist().get(i))) {
                                pdReduce = (i + 1) + "";
                            } else if ("上".equals(keyListBean.getKeylist().get(i))) {
                                up = (i + 1) + "";
                            } else if ("下".equals(keyListBean.getKeylist().get(i))) {
                                low = (i + 1) + "";
                            } else if ("左".equals(keyListBean.getKeylist().get(i))) {
                                left = (i + 1) + "";
                            } else if ("右".equals(keyListBean.getKeylist().get(i))) {
                                right = (i + 1) + "";
                            } else if ("OK".equals(keyListBean.getKeylist().get(i))) {
                                ok = (i + 1) + "";
                            }
                        }
                    } else {
                        // The toast is posted through runOnUiThread so it reaches the main thread
                        // whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Remote_Control_Projector.this, "获取失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(int code, String err) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Remote_Control_Projector.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Key indices sent to the service, kept as strings. These initial values apply until
     * initButton finds the matching label, and several buttons share the same default.
     */
    String power = "0";
    String source = "1";
    String menu = "2";
    String tvBack = "3";
    String home = "4";
    String volumeAdd = "5";
    String volumeReduce = "6";
    String pdAdd = "5";
    String pdReduce = "6";
    String up = "6";
    String low = "6";
    String left = "6";
    String right = "6";
    String ok = "6";

    /**
     * Sends only when the mode is "device_control", or when Remote_Device_Cut_Utils reports this
     * page's reward ad as granted; otherwise the tap does nothing here. The same condition decides
     * whether AppUtil.toPb is given the progress bar pb.
     */
    private void sendKey(String keyIndex) {
        if ("device_control".equals(activity_type)) {
            AppUtil.toPb(this, pb);
        } else if (new Remote_Device_Cut_Utils(this).getThisPageRewardAd()) {
            AppUtil.toPb(this, pb);
        }

        if ("device_control".equals(activity_type) || new Remote_Device_Cut_Utils(this).getThisPageRewardAd()) {
            // Looks up the key's infrared pattern for the current device; the reply's irdata is a
            // comma-separated list that getIrdata turns into tokens.
            new Remote_Device_Info().getRemoteKeyevent(deviceID, keyIndex, new Remote_Device_Info.Success() {
                @Override
                public void Success(String result) {
                    try {
                        Gson gson = new Gson();
                        KeyeventBean keyeventBean = gson.fromJson(result, KeyeventBean.class);
                        if (keyeventBean != null && keyeventBean.getIrdata() != null) {
                            String[] split = getIrdata(keyeventBean);
                            int[] irDataPattern = new int[split.length];
                            for (int i = 0; i < split.length; i++) {
                                // Tokens that fail AppUtil.regexIsNumber become 0 instead of
                                // throwing, so one bad token does not block the whole
                                // transmission.
                                irDataPattern[i] = Integer.parseInt(AppUtil.regexIsNumber(split[i]) ? split[i] : "0");
                            }


                            // The pattern is sent only when the phone reports an infrared emitter,
                            // with a fixed 38000 Hz carrier. ConsumerIrManager treats the array as
                            // alternating on and off durations in microseconds.
                            ConsumerIrManager irManager = (ConsumerIrManager) getSystemService(CONSUMER_IR_SERVICE);
                            if (irManager.hasIrEmitter()) {
                                irManager.transmit(38000, irDataPattern);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed key-event request sends nothing and shows no message.
                @Override
                public void fail(int code, String err) {

                }
            });
        }
    }

    /**
     * 获取IRData数据
     */
    private static String[] getIrdata(KeyeventBean bean) {
        // Strips a leading "38000," frequency prefix and one trailing comma before splitting. For
        // example, "38000,9000,4500,560," becomes ["9000","4500","560"].
        String irdata = bean.getIrdata();
        // Only the first occurrence is removed, and only when it starts the string, so later
        // "38000" durations are kept.
        if (irdata.startsWith("38000,")) {
            irdata = irdata.replaceFirst("38000,", "");
        }
        if (irdata.endsWith(",")) {
            irdata = irdata.substring(0, irdata.length() - 1);
        }
        return irdata.split(",");
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view ID: the power key has its own ad and test flow, and every other remote
        // key calls sendKey and then notPowerTest.
        if (v.getId() == R.id.iv_back) {//退出
            finishThis();
        } else if (v.getId() == R.id.iv_tv_back) {
            sendKey(tvBack);
        } else if (v.getId() == R.id.iv_tv_power) {
            // In test mode the power button does not call sendKey itself; it only reports
            // "power_test" to Remote_Device_Cut_Utils.
            if ("device_test".equals(activity_type)) {
                new Remote_Device_Cut_Utils().onClickFun("power_test");
            } else {
                // Outside test mode the power key is sent directly unless
                // Ad_Reward_Utils.interval() and getCsj() are both true. In that case a
                // confirmation dialog comes first, and the power key is sent only after the reward
                // flow reports success.
                if (new Ad_Reward_Utils().interval()) {
                    if (new Remote_Device_Cut_Utils().getCsj()) {
                        new CustomCancelDialog(mActivity, "isRespond", new Remote_Device_Cut_Utils().getTitle(), true, new CustomCancelDialog.Listener() {
                            @Override
                            public void callBack() {

                                new Ad_Reward_Utils().init(mActivity, new Ad_Reward_Utils.Success() {
                                    @Override
                                    public void success(boolean isFinish) {
                                        // The power key is sent whatever isFinish holds.
                                        sendKey(power);
                                    }
                                });
                            }
                        }).show();
                    } else {
                        sendKey(power);
                    }
                } else {
                    sendKey(power);
                }
            }
        } else if (v.getId() == R.id.iv_tv_menu) {
            sendKey(menu);
            // Every non-power key reports "no_power_test" after sending, so test mode can tell
            // whether the power button has been used.
            notPowerTest();
        } else if (v.getId() == R.id.iv_pd_add) {
            sendKey(pdAdd);
            notPowerTest();
        } else if (v.getId() == R.id.iv_pd_reduce) {
            sendKey(pdReduce);
            notPowerTest();
        } else if (v.getId() == R.id.iv_volume_add) {
            sendKey(volumeAdd);
            notPowerTest();
        } else if (v.getId() == R.id.iv_volume_reduce) {
            sendKey(volumeReduce);
            notPowerTest();
        } else if (v.getId() == R.id.iv_tv_up) {
            sendKey(up);
            notPowerTest();
        } else if (v.getId() == R.id.iv_tv_left) {
            sendKey(left);
            notPowerTest();
        } else if (v.getId() == R.id.iv_tv_ok) {
            sendKey(ok);
            notPowerTest();
        } else if (v.getId() == R.id.iv_tv_right) {
            sendKey(right);
            notPowerTest();
        } else if (v.getId() == R.id.iv_tv_low) {
            sendKey(low);
            notPowerTest();
        } else if (v.getId() == R.id.tv_right) {
            // Opens the model chooser anchored to tvRight; the Intent it returns is launched
            // through activityResult so that the chosen model comes back here.
            new RemotePwUtils(this, deviceID, beans, bn, device_model, devicetype, new RemotePwUtils.Listener() {
                @Override
                public void success(Intent intent) {
                    activityResult.launch(intent);
                }
            }).toRight(tvRight);
        }
    }

    /**
     * Does nothing outside device_test mode.
     */
    private void notPowerTest() {
        if ("device_test".equals(activity_type)) {
            new Remote_Device_Cut_Utils().onClickFun("no_power_test");
        }
    }


    private void finishThis() {
        // Result code 1 is set on every exit path, from the back icon or the hardware Back key, so
        // the caller sees the same result either way.
        setResult(1, new Intent());
        finish();
    }

    //点击返回按钮时
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consumes the Back key and exits through finishThis, so the result is always set before
        // the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThis();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity is started,
     * which registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> activityResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only result code 1001 with activity_type "choose_model" switches devices;
                    // any other result leaves the current device and key map unchanged.
                    if (result.getResultCode() == 1001) {
                        String controlType = result.getData().getStringExtra("activity_type");
                        if (controlType != null && controlType.equals("choose_model")) {
                            BrandBean.Data data = (BrandBean.Data) result.getData().getSerializableExtra("bean");
                            // The chosen bean's ID becomes the new device for all later requests,
                            // and its bn becomes the title.
                            deviceID = data.getId();
                            device_model = data.getBn();
                            if (device_model != null) {
                                tvTitle.setText(device_model);
                            }
                            // Reloads the key map for the new device; until that reply arrives,
                            // taps use the previous indices.
                            initButton();
                        }
                    }
                }
            }
    );
}
