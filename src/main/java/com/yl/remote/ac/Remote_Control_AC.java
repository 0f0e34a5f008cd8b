/*
 * Drives an air-conditioner infrared remote screen: it loads a device's key list from the remote
 * service, sends key codes through the phone's IR emitter and shows the state the service reports
 * back. initData picks control or test mode from the intent, and once a device ID is known,
 * initButton maps key labels to the index strings that sendKey and sendDirection send. sendKey
 * fetches the code for a key, sending power first while the unit is believed off, and toRemoteCode
 * and sendDirection pass each reply to setTemp, which updates the display and the s_ state fields.
 * Those fields persist across presses and make up the parameter string that sendDirection builds
 * for rtype 1 and 2 devices.
 */
package com.yl.remote.ac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.ConsumerIrManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.yl.vlibrary.utils.LogK;
import com.yl.vlibrary.utils.SpManager;
import com.yl.vlibrary.utils.ThemeUtils;

import java.util.List;

//空调遥控
public class Remote_Control_AC extends VBaseActivity implements View.OnClickListener {

    private ImageView ivBack, tvRight, ivZlOrZr, ivWind, ivAdd, ivModel, ivReduce, ivSwing, ivDirection, ivSpeed, ivTiming;
    private ImageView ivMore, ivSleep;
    private TextView tvTitle;
    private RelativeLayout rl;
    /**
     * Stays device_control when the intent has no activity_type; device_test routes power and the
     * other keys through the model test calls in onClick.
     */
    private String activity_type = "device_control";//是设备控制还是遥控测试
    /**
     * Every key request is made against this ID, so initButton and the send methods need it set
     * first.
     */
    private String deviceID;//设备ID

    private String bn;//品牌
    /**
     * Only filled in test mode, from the init callback; in control mode it stays null and is
     * passed as-is to RemotePwUtils.
     */
    private List<BrandBean.Data> beans;//品牌的所有数据
    private String devicetype;
    private RelativeLayout relativeTitle;
    private TextView tvNum, tvC;
    private LinearLayout llPower;
    private ProgressBar pb;
    /**
     * Kept so the anonymous listeners in onClick can hand the activity to the reward dialog.
     */
    private Activity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_control_ac_layout;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);

        relativeTitle = findViewById(R.id.relativeTitle);

        tvNum = findViewById(R.id.tv_num);
        tvC = findViewById(R.id.tv_C);

        ivZlOrZr = findViewById(R.id.iv_zl_or_zr);
        llPower = findViewById(R.id.ll_power);
        ivAdd = findViewById(R.id.iv_add);
        ivModel = findViewById(R.id.iv_model);
        ivReduce = findViewById(R.id.iv_reduce);
        ivSwing = findViewById(R.id.iv_swing);
        ivDirection = findViewById(R.id.iv_direction);
        ivSpeed = findViewById(R.id.iv_speed);
        ivTiming = findViewById(R.id.iv_timing);
        ivMore = findViewById(R.id.iv_more);
        ivSleep = findViewById(R.id.iv_sleep);

        mFeedContainer = findViewById(R.id.m_feed_container);

        ivBack.setOnClickListener(this);
        llPower.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivModel.setOnClickListener(this);
        ivReduce.setOnClickListener(this);
        ivSwing.setOnClickListener(this);
        ivDirection.setOnClickListener(this);
        ivSpeed.setOnClickListener(this);
        ivTiming.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivSleep.setOnClickListener(this);

        pb = findViewById(R.id.pb);

        ivWind = findViewById(R.id.iv_wind);
        rl = findViewById(R.id.rl);

        // The flag defaults to true, so the intro dialog shows whenever the preference is absent;
        // this class never writes it.
        if (SpManager.startRead(Remote_Control_AC.this, LConstant.SP_NAME)
                .getBoolean("first_into_remote", true)) {
            new RemoteFirstIntoDialog(this).show();
        }
        // Resets the shared static flag on each open, so in test mode the power code that sendKey
        // sends ahead is only emitted once the flag is true again.
        Remote_Device_Cut_Utils.requestRewardAd = false;
    }

    @Override
    protected void initData() {
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(tvRight, getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(ivZlOrZr, getResources().getColor(R.color.ylContentTwoFontColor));
        ThemeUtils.RenderIcon(ivWind, getResources().getColor(R.color.ylContentTwoFontColor));

        ThemeUtils.RenderIcon(ivAdd, getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivModel, getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivReduce, getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivDirection, getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivSpeed, getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderViewGroup(llPower, getResources().getColor(R.color.ylContentIconColor));

        tvTitle.setText("空调");
        // A missing extra keeps the field's default, so a plain launch behaves as device control.
        String type = getIntent().getStringExtra("activity_type");
        if (type != null) {
            activity_type = type;
        }

        devicetype = getIntent().getStringExtra("devicetype");

        // Control mode takes the device ID straight from the intent and loads keys at once; the
        // right title button is hidden because switching models is only offered in test mode.
        if ("device_control".equals(activity_type)) {
            deviceID = getIntent().getStringExtra("deviceID");
            bn = getIntent().getStringExtra("bn");
            device_model = getIntent().getStringExtra("model");
            if (device_model != null) {
                tvTitle.setText(device_model);
            }
            initButton();
            tvRight.setVisibility(View.INVISIBLE);

        } else if ("device_test".equals(activity_type)) {
            // Test mode requires a deviceData extra; without it getBn throws before any keys load.
            BrandBean.Data deviceData = (BrandBean.Data) getIntent().getSerializableExtra("deviceData");
            bn = deviceData.getBn();
            Remote_Device_Cut_Utils utils = new Remote_Device_Cut_Utils();
            // initButton runs only inside this callback, so in test mode no key indexes are loaded
            // until the device is resolved.
            utils.init(Remote_Control_AC.this, devicetype, tvTitle, deviceData, true, new Remote_Device_Cut_Utils.InitListener2() {
                @Override
                public void success(String deviceID, String device_model, String activity_type, List<BrandBean.Data> data) {

                    if (data != null) {
                        beans = data;
                    }

                    // The qualified this is needed because the callback parameters share the field
                    // names.
                    Remote_Control_AC.this.deviceID = deviceID;
                    Remote_Control_AC.this.activity_type = activity_type;
                    Remote_Control_AC.this.device_model = device_model;
                    if (Remote_Control_AC.this.activity_type.equals("device_control")) {

                    }
                    initButton();
                }
            });

        }
    }

    /**
     * Kept after a successful load; sendDirection reads its rtype to choose between the parameter
     * request and a plain key send.
     */
    private KeyListBean keyListBean;

    /**
     * Requests the key list for deviceID and records, for each known Chinese label, its position
     * as a string. For example a list of 电源, 温度+, 风速 sets power to "0", add to "1" and speed to
     * "2", leaving the other indexes as they were. Toasts go through runOnUiThread because the
     * callbacks are not assumed to run on the main thread.
     */
    private void initButton() {

        new Remote_Device_Info().getRemoteKeyList(deviceID, new Remote_Device_Info.Success() {
            @Override
            public void Success(String data) {
                try {

                    Gson gson = new Gson();
                    keyListBean = gson.fromJson(data, KeyListBean.class);
                    // An empty or missing list counts as a failed load, the same as a parse
                    // exception or a failed request.
                    if (keyListBean != null && keyListBean.getKeylist() != null && keyListBean.getKeylist().size() > 0) {
                        for (int i = 0; i < keyListBean.getKeylist().size(); i++) {
                            // Unknown labels are skipped; if a label appears twice, the later
                            // index wins because the loop keeps overwriting.
                            if ("电源".equals(keyListBean.getKeylist().get(i))) {
                                power = i + "";
                            } else if ("运作模式".equals(keyListBean.getKeylist().get(i))) {
                                model = i + "";
                            } else if ("温度+".equals(keyListBean.getKeylist().get(i))) {
                                add = i + "";
                            } else if ("温度-".equals(keyListBean.getKeylist().get(i))) {
                                reduce = i + "";
                            } else if ("风速".equals(keyListBean.getKeylist().get(i))) {
                                speed = i + "";
                            } else if ("风向".equals(keyListBean.getKeylist().get(i))) {
                                direction = i + "";
                            }
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Remote_Control_AC.this, "获取失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (
                        Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(Remote_Control_AC.this, "获取失败", Toast.LENGTH_SHORT).show());
                }

            }

            @Override
            public void fail(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Remote_Control_AC.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Defaults assume the order power, mode, temperature up, temperature down, speed, direction.
     * initButton overwrites only the labels it finds, so others keep these values or those of a
     * previously loaded device.
     */
    String power = "0";
    String model = "1";
    String add = "2";
    String reduce = "3";
    String speed = "4";
    String direction = "5";

    /**
     * Parameter order is on/off-mode-temperature-speed-direction-, matching the format built in
     * sendDirection. The defaults here describe a unit that is off, on auto mode, at 24
     * degrees, with auto speed and direction 0.
     */
    String par = "0-0-8-0-0-";
    /**
     * "1" means the unit is believed to be off and "0" that it is on. sendKey reads this to
     * decide whether power must be sent first.
     */
    String s_conoff = "1";
    /**
     * Mirrors the last reply via setTemp; s_temp stores degrees minus 16, so the default "8"
     * stands for 24 degrees.
     */
    String s_mode = "0";
    String s_temp = "8";
    String s_speed = "0";
    String s_direction = "0";

    /**
     * Turns the comma-separated code into tokens, dropping a leading 38000 carrier value and one
     * trailing comma. For example "38000,9000,4500," becomes 9000 and 4500.
     */
    private static String[] getIrdata(KeyeventBean entity) {
        String irdata = entity.getIrdata();
        if (irdata.startsWith("38000,")) {
            irdata = irdata.replaceFirst("38000,", "");
        }
        if (irdata.endsWith(",")) {
            irdata = irdata.substring(0, irdata.length() - 1);
        }
        return irdata.split(",");
    }

    /**
     * When the unit is believed off, fetches and emits the power code first, marks the unit on,
     * then sends the requested key; otherwise sends the key directly. Pressing power itself never
     * takes the pre-send path.
     */
    private void sendKey(String key) {

        // Shows progress under the same test as toRemoteCode, so a press that will send nothing
        // shows no spinner.
        if ("device_control".equals(activity_type) || new Remote_Device_Cut_Utils(Remote_Control_AC.this).getThisPageRewardAd()) {
            AppUtil.toPb(this, pb);
        }

        // 空调处于关机状态时先发送电源键，再发送目标按键
        if ("1".equals(s_conoff) && !power.equals(key)) {
            Remote_Device_Info remote_device_info = new Remote_Device_Info();
            // If this request fails nothing more happens, so the target key is not sent either.
            remote_device_info.getRemoteKeyevent(deviceID, power, new Remote_Device_Info.Success() {
                @Override
                public void Success(String data) {
                    LogK.e("datadata=" + data);

                    // The power code goes out first, under the same condition as toRemoteCode.
                    KeyeventBean entity = new Gson().fromJson(data, KeyeventBean.class);
                    if (entity != null && entity.getIrdata() != null && ("device_control".equals(activity_type) || Remote_Device_Cut_Utils.requestRewardAd)) {
                        String[] irdataAll = getIrdata(entity);
                        int[] irdataInt = new int[irdataAll.length];
                        for (int i = 0; i < irdataAll.length; i++) {
                            // Non-numeric tokens become 0, so one bad entry still yields a pattern
                            // of the same length.
                            irdataInt[i] = Integer.parseInt(AppUtil.regexIsNumber(irdataAll[i]) ? irdataAll[i] : "0");
                        }
                        toIrEmitter(irdataInt);
                    }

                    // Set whether or not the code was emitted, so the next press skips the power
                    // pre-send.
                    s_conoff = "0";

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hopped to the UI thread so the follow-up request, and the setTemp
                            // that follows it, start from the main thread.
                            toRemoteCode(key);
                        }
                    });
                }

                @Override
                public void fail(int code, String msg) {
                }
            });

        } else {
            toRemoteCode(key);
        }

    }

    /**
     * Fetches the IR code for one key index, emits it and passes the reply to setTemp.
     */
    private void toRemoteCode(final String key) {
        // When neither condition holds, the press sends nothing and the display is not updated.
        if ("device_control".equals(activity_type) || new Remote_Device_Cut_Utils(Remote_Control_AC.this).getThisPageRewardAd()) {
            Remote_Device_Info remote_device_info = new Remote_Device_Info();
            remote_device_info.getRemoteKeyevent(deviceID, key, new Remote_Device_Info.Success() {
                @Override
                public void Success(String data) {
                    try {
                        Gson gson = new Gson();
                        KeyeventBean entity = gson.fromJson(data, KeyeventBean.class);
                        if (entity != null && entity.getIrdata() != null) {
                            if (entity.getIrdata() != null) {
                                String[] irdataAll = getIrdata(entity);
                                int[] irdataInt = new int[irdataAll.length];
                                for (int i = 0; i < irdataAll.length; i++) {
                                    irdataInt[i] = Integer.parseInt(AppUtil.regexIsNumber(irdataAll[i]) ? irdataAll[i] : "0");
                                }
                                toIrEmitter(irdataInt);
                            }

                            // setTemp touches views, so it runs on the UI thread; it runs even if
                            // no emitter is present, keeping the display in step with the service.
                            runOnUiThread(() -> setTemp(entity, key));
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
     * Uses the platform consumer IR service; devices without an emitter silently send nothing.
     */
    private void toIrEmitter(int[] irdataInt) {
        //发射红外的关键
        ConsumerIrManager consumerIrManager = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
        if (consumerIrManager != null && consumerIrManager.hasIrEmitter()) {
            // Sends at a 38000 Hz carrier with the array as alternating on and off durations in
            // microseconds, which is why getIrdata strips the same value from the front.
            consumerIrManager.transmit(38000, irdataInt);
        }
    }

    /**
     * Advances the stored direction, then either asks for a code built from the full state string
     * (rtype 1 or 2) or falls back to a plain direction key press.
     */
    private void sendDirection(String key) {

        // Cycles 0, 1, 2, 3, 4 and back to 0; any other value is left unchanged.
        if (s_direction.equals("0")) {
            s_direction = "1";
        } else if (s_direction.equals("1")) {
            s_direction = "2";
        } else if (s_direction.equals("2")) {
            s_direction = "3";
        } else if (s_direction.equals("3")) {
            s_direction = "4";
        } else if (s_direction.equals("4")) {
            s_direction = "0";
        }

        // Progress is shown here without the mode or reward check used in sendKey.
        AppUtil.toPb(this, pb);
        // With no key list or no rtype loaded, only the stored direction changes and nothing is
        // sent.
        if (keyListBean != null && keyListBean.getRtype() != null) {
            if (keyListBean.getRtype().equals("1") || keyListBean.getRtype().equals("2")) {

                // The state code always asks for the unit on, so sending direction also counts as
                // switching it on.
                s_conoff = "0";
                String suffix = "";
                // Only the suffix differs between the two rtypes: "4" for 1 and "X" for 2.
                if (keyListBean.getRtype().equals("1")) {
                    suffix = "4";
                } else if (keyListBean.getRtype().equals("2")) {
                    suffix = "X";
                }


                // 参数格式：开关-模式-温度-风速-风向-后缀
                par = s_conoff + "-" + s_mode + "-" + s_temp + "-" + s_speed + "-" + s_direction + "-";
                Remote_Device_Info remote_device_info = new Remote_Device_Info();
                // For example, mode "1", temp "8", speed "0" and direction "2" on rtype 1 request
                // "0-1-8-0-2-4".
                remote_device_info.getRemoteKeyeventPar(deviceID, par + suffix, new Remote_Device_Info.Success() {
                    @Override
                    public void Success(String data) {
                        try {
                            Gson gson = new Gson();
                            KeyeventBean entity = gson.fromJson(data, KeyeventBean.class);
                            if (entity != null && entity.getIrdata() != null) {
                                if (entity.getIrdata() != null) {
                                    String[] irdataAll = getIrdata(entity);
                                    int[] irdataInt = new int[irdataAll.length];
                                    for (int i = 0; i < irdataAll.length; i++) {
                                        irdataInt[i] = Integer.parseInt(AppUtil.regexIsNumber(irdataAll[i]) ? irdataAll[i] : "0");
                                    }
                                    toIrEmitter(irdataInt);
                                }

                                runOnUiThread(() -> setTemp(entity, key));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void fail(int code, String msg) {
                    }
                });
            } else {
                // Other rtypes send the direction key index instead, which goes through the power
                // pre-send and checks in sendKey.
                sendKey(key);
            }
        }
    }

    /**
     * Copies temperature, mode and wind from the reply into the views and s_ fields. Fields whose
     * reply value is null keep their previous state.
     */
    private void setTemp(KeyeventBean entity, String key) {

        String tempStr = "";
        // A reply of "26℃" shows 26 and sets s_temp to "10"; non-numeric text is shown but leaves
        // s_temp unchanged.
        if (entity.getCtemp() != null) {
            if (entity.getCtemp().contains("℃")) {
                tvNum.setText(entity.getCtemp().replaceAll("℃", ""));
            } else {
                tvNum.setText(entity.getCtemp());
            }
            tempStr = tvNum.getText().toString().trim();
            if (!TextUtils.isEmpty(tempStr)) {
                if (AppUtil.regexIsNumber(tempStr)) {
                    s_temp = (Integer.parseInt(tempStr) - 16) + "";
                }
            }
        }

        // The first matching label wins; any non-null text without a known label is treated as
        // auto, mode "0".
        if (entity.getCmode() != null) {
            if (entity.getCmode().contains("制冷")) {
                ivZlOrZr.setImageResource(R.mipmap.remote_ac_mode_cool);
                s_mode = "1";
            } else if (entity.getCmode().contains("除湿")) {
                ivZlOrZr.setImageResource(R.mipmap.remote_ac_mode_cs);
                s_mode = "2";
            } else if (entity.getCmode().contains("送风")) {
                ivZlOrZr.setImageResource(R.mipmap.remote_ac_mode_blowing_in);
                s_mode = "3";
            } else if (entity.getCmode().contains("制热")) {
                ivZlOrZr.setImageResource(R.mipmap.remote_ac_mode_hot);
                s_mode = "4";
            } else {
                ivZlOrZr.setImageResource(R.mipmap.remote_ac_mode_auto);
                s_mode = "0";
            }
        }

        // Same scheme as mode: unknown wind text maps to auto, speed "0".
        if (entity.getCwind() != null) {
            if (entity.getCwind().contains("低风")) {
                ivWind.setImageResource(R.mipmap.remote_ac_wind_small);
                s_speed = "1";
            } else if (entity.getCwind().contains("中风")) {
                ivWind.setImageResource(R.mipmap.remote_ac_wind_center);
                s_speed = "2";
            } else if (entity.getCwind().contains("高风")) {
                ivWind.setImageResource(R.mipmap.remote_ac_wind_big);
                s_speed = "3";
            } else {
                ivWind.setImageResource(R.mipmap.remote_ac_wind_auto);
                s_speed = "0";
            }
        }

        // Any key other than power shows the on image without changing s_conoff; only a power
        // reply can mark the unit off.
        if (!power.equals(key)) {
            llPower.setBackgroundResource(R.mipmap.remote_kaiji);
            llPower.setTag("remote_kaiji");
            ThemeUtils.RenderViewGroup(llPower, getResources().getColor(R.color.ylContentIconColor));
        } else {
            // Without a conoff value, a power reply leaves both the image and s_conoff as they
            // were.
            if (entity.getConoff() != null) {
                LogK.e("entity.getConoff()=" + entity.getConoff() + " power=" + power.equals(key));

                // Any text containing OFF means off, so sendKey will send power before the next
                // key.
                if (entity.getConoff().contains("OFF")) {
                    s_conoff = "1";
                    llPower.setBackgroundResource(R.mipmap.remote_guanji);
                    llPower.setTag("remote_guanji");
                    ThemeUtils.RenderViewGroup(llPower, getResources().getColor(R.color.ylContentIconColor));
                } else {
                    s_conoff = "0";
                    llPower.setBackgroundResource(R.mipmap.remote_kaiji);
                    llPower.setTag("remote_kaiji");
                    ThemeUtils.RenderViewGroup(llPower, getResources().getColor(R.color.ylContentIconColor));
                }
            }
        }
    }

    /**
     * Shown as the title and passed on to RemotePwUtils; set from the intent, the test init
     * callback or a chosen model.
     */
    private String device_model;


    private FrameLayout mFeedContainer;

    @Override
    protected void onResume() {
        super.onResume();
        // The feed ad is shown on each resume under the tag "ac", and onPause cancels that same
        // tag.
        Ad_Feed_Utils feedUtils = new Ad_Feed_Utils();
        feedUtils.show_ad(Remote_Control_AC.this, mFeedContainer, "ac");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Ad_Feed_Utils.cancelTag("ac");
    }

    @Override
    public void onClick(View v) {
        // Each key press sends first; in test mode the no-power model test call follows, while
        // power uses the power test instead of sending.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finishThis();

        } else if (id == R.id.ll_power) {
            // In test mode power goes to the model test, which sends the current model's power code.
            if ("device_test".equals(activity_type)) {
                Remote_Device_Cut_Utils utils = new Remote_Device_Cut_Utils();
                utils.onClickFun("power_test");
            } else {

                // When both checks pass, power is sent only after the dialog's callback runs the
                // reward ad; otherwise it is sent at once.
                if (new Ad_Reward_Utils().interval() && new Remote_Device_Cut_Utils().getCsj()) {
                    CustomCancelDialog dialog = new CustomCancelDialog(mActivity, "isRespond", new Remote_Device_Cut_Utils().getTitle(), true, new CustomCancelDialog.Listener() {
                        @Override
                        public void callBack() {
                            new Ad_Reward_Utils().init(Remote_Control_AC.this, new Ad_Reward_Utils.Success() {
                                @Override
                                public void success(boolean isSuccess) {
                                    // Sent whatever isSuccess reports, so a failed reward still
                                    // sends power.
                                    sendKey(power);
                                }
                            });
                        }
                    });
                    dialog.show();
                } else {
                    sendKey(power);
                }
            }
        } else if (id == R.id.iv_add) {
            sendKey(add);

            if ("device_test".equals(activity_type)) {
                Remote_Device_Cut_Utils utils = new Remote_Device_Cut_Utils();
                utils.onClickFun("no_power_test");
            }
        } else if (id == R.id.iv_model) {
            sendKey(model);
            if ("device_test".equals(activity_type)) {
                Remote_Device_Cut_Utils utils = new Remote_Device_Cut_Utils();
                utils.onClickFun("no_power_test");
            }
        } else if (id == R.id.iv_reduce) {
            sendKey(reduce);
            if ("device_test".equals(activity_type)) {
                Remote_Device_Cut_Utils utils = new Remote_Device_Cut_Utils();
                utils.onClickFun("no_power_test");
            }
        } else if (id == R.id.iv_direction) {
            // Direction goes through sendDirection because it can be sent as a full state string
            // instead of a single key.
            sendDirection(direction);
            if ("device_test".equals(activity_type)) {
                Remote_Device_Cut_Utils utils = new Remote_Device_Cut_Utils();
                utils.onClickFun("no_power_test");
            }
        } else if (id == R.id.iv_speed) {
            sendKey(speed);
            if ("device_test".equals(activity_type)) {
                Remote_Device_Cut_Utils utils = new Remote_Device_Cut_Utils();
                utils.onClickFun("no_power_test");
            }
        } else if (id == R.id.tv_right) {

            // RemotePwUtils builds the model picker intent; it is launched through activityResult
            // so the chosen model comes back to this page.
            new RemotePwUtils(Remote_Control_AC.this, deviceID, beans, bn, device_model, devicetype, new RemotePwUtils.Listener() {
                @Override
                public void success(Intent intent) {
                    activityResult.launch(intent);
                }
            }).toRight(tvRight);

        }
    }


    /**
     * Registered as a field so it exists before the activity starts, as registerForActivityResult
     * requires.
     */
    ActivityResultLauncher<Intent> activityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // 选择型号后返回，切换到新设备并重新加载按键
            if (result.getResultCode() == 1001) {
                // This local shadows the field, so the page's own mode stays unchanged.
                String activity_type = result.getData().getStringExtra("activity_type");
                if (activity_type != null && activity_type.equals("choose_model")) {

                    // A result with code 1001 and choose_model must carry the bean extra, or getId
                    // throws.
                    BrandBean.Data data = (BrandBean.Data) result.getData().getSerializableExtra("bean");

                    deviceID = data.getId();
                    // The title comes from the bean's getBn value.
                    device_model = data.getBn();
                    if (device_model != null) {
                        tvTitle.setText(device_model);
                    }

                    // Reloads indexes for the new device; labels it lacks keep the old device's
                    // indexes.
                    initButton();
                }
            }
        }
    });

    private void notPowerTest() {
        if ("device_test".equals(activity_type)) {
            Remote_Device_Cut_Utils utils = new Remote_Device_Cut_Utils();
            utils.onClickFun("no_power_test");
        }
    }

    /**
     * Always returns result code 1 with an empty intent, whether closed by the back icon or the
     * back key.
     */
    private void finishThis() {
        Intent data = new Intent();
        setResult(1, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听返回键
        // Consumes the back key so the result is set before finishing; other keys take the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThis();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

}
