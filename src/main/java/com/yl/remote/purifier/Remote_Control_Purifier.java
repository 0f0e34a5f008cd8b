/*
 * Air purifier remote screen that loads key codes for a device ID, then fetches each key's
 * infrared pattern and sends it through the phone's IR emitter. initData picks the mode from the
 * activity_type extra: in device_control mode the device ID comes from the intent, and in
 * device_test mode Remote_Device_Cut_Utils.init supplies it through a callback. Both paths end in
 * initButton, which rewrites the eight key-string fields from the server's key list. onClick
 * passes one of those fields to sendKey; the power key may first go through a confirm dialog and a
 * reward ad, and test-mode clicks are reported through onClickFun. A model picked from the title
 * bar's right icon comes back through activityResult, which swaps deviceID and reloads the keys.
 */
package com.yl.remote.purifier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class Remote_Control_Purifier extends VBaseActivity implements View.OnClickListener {

    private FrameLayout mFeedContainer;//原生广告

    private TextView tvTitle;
    private ImageView tvRight;
    private ImageView ivBack;//左上角返回
    private ImageView ivTvBack;//返回
    private ImageView ivTvPower;//电源

    private ImageView ivTvMenu;
    private ImageView ivTvUp;
    private ImageView ivTvLeft;
    private ImageView ivTvOk;//Auto
    private ImageView ivTvRight;
    private ImageView ivTvLow;//睡眠

    /**
     * Model list handed to RemotePwUtils when the right title icon is tapped; it is only filled in
     * device_test mode, and only when the init callback gives a non-null list.
     */
    private List<BrandBean.Data> beans;

    /**
     * Mode switch read by sendKey, onClick and notPowerTest; it starts as device_control, may be
     * replaced by the intent extra, and in test mode may be replaced again by the type that
     * Remote_Device_Cut_Utils reports.
     */
    private String activity_type = "device_control";
    private String devicetype;
    private String deviceID;
    private String bn;
    /**
     * Kept so the anonymous dialog and ad listeners in onClick can pass this activity without a
     * qualified this.
     */
    private Activity mActivity  = this;

    private String device_model;
    private ProgressBar pb;

    //按键关键字对应的键值（默认值）
    String power = "0";
    String time = "1";
    String ts = "2";
    String dlz = "3";
    String sleep = "4";
    String left = "5";
    String right = "6";
    String auto = "7";

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_control_purifier_layout;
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

        //首次进入遥控器时显示提示弹窗
        SharedPreferences preferences = SpManager.startRead(Remote_Control_Purifier.this, LConstant.SP_NAME);
        // The flag defaults to true, so the hint dialog appears whenever the key is missing or
        // stored as true; this class only reads it.
        boolean isFirst = preferences.getBoolean("first_into_remote",true);
        if(isFirst){
            new RemoteFirstIntoDialog(Remote_Control_Purifier.this).show();
        }


        // Reset to false every time the view is initialised for this screen.
        Remote_Device_Cut_Utils.requestRewardAd = false;

    }

    @Override
    protected void initData() {
        tvTitle.setText("空气净化器");

        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(tvRight, getResources().getColor(R.color.ylTitleBarTitleColor));

        ThemeUtils.RenderIcon(ivTvBack, getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivTvPower, getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivTvMenu, getResources().getColor(R.color.ylContentIconColor));

        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_up), getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_right), getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_low), getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_left), getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_ok), getResources().getColor(R.color.ylContentIconColor));

        String activity_type_inte = getIntent().getStringExtra("activity_type");
        // A missing extra keeps the device_control default rather than setting the mode to null.
        if (activity_type_inte != null) {
            activity_type = activity_type_inte;
        }
        devicetype = getIntent().getStringExtra("devicetype");

        // Only this branch hides the right title icon, so model switching through RemotePwUtils is
        // reachable only outside device_control mode.
        if ("device_control".equals(activity_type)) {//设备列表进来的
            deviceID = getIntent().getStringExtra("deviceID");
            bn = getIntent().getStringExtra("bn");

            device_model = getIntent().getStringExtra("model");
            if(device_model!=null) tvTitle.setText(device_model);

            initButton();
            tvRight.setVisibility(View.GONE);

        } else if ("device_test".equals(activity_type)) {//获取品牌后，匹配型号列表进来的
            // The extra is cast straight to BrandBean.Data and read at once, so this mode needs
            // deviceData to be present in the intent.
            BrandBean.Data bean = (BrandBean.Data) getIntent().getSerializableExtra("deviceData");
            bn = bean.getBn();

            new Remote_Device_Cut_Utils().init(this, devicetype, tvTitle, bean, true, new Remote_Device_Cut_Utils.InitListener2()
            {
                @Override
                public void success(String id, String model, String type, List<BrandBean.Data> listBeans)
                {
                    // A null list keeps any earlier beans; the callback also overwrites
                    // activity_type, so later clicks follow whatever mode it reports.
                    if(listBeans!=null) beans = listBeans;
                    deviceID = id;
                    activity_type = type;
                    device_model = model;
                    initButton();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same purifier tag is passed to cancelTag in onPause, so the two strings must stay
        // equal for the ad load to be cancelled.
        new Ad_Feed_Utils().show_ad(this, mFeedContainer,"purifier");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Ad_Feed_Utils.cancelTag("purifier");
    }

    //按键关键字初始化
    private void initButton() {
        // Fetches the key labels for the current deviceID; sendKey later sends the label positions
        // stored here, so keys pressed before this finishes use the default or previous values.
        new Remote_Device_Info().getRemoteKeyList(deviceID, new Remote_Device_Info.Success() {
            @Override
            public void Success(String response) {
                try {
                    Gson gson = new Gson();
                    KeyListBean keyListBean = gson.fromJson(response, KeyListBean.class);
                    // An empty or missing list shows a toast and leaves every key field as it was.
                    if (keyListBean == null || keyListBean.getKeylist() == null || keyListBean.getKeylist().size() <= 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Remote_Control_Purifier.this, "获取失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    //0-Power  1-定时  2-童锁   3-等离子   4-睡眠
                    for (int i = 0; i < keyListBean.getKeylist().size(); i++) {
                        // Each label is matched exactly, and its 1-based position becomes the key
                        // string. For example, the list 电源, 定时, 睡眠 gives power "1", time "2" and
                        // sleep "3", while labels that are absent keep their earlier values.
                        if ("电源".equals(keyListBean.getKeylist().get(i))) {
                            power = "" + (i + 1);
                        } else if ("AUTO".equals(keyListBean.getKeylist().get(i))) {
                            auto = "" + (i + 1);
                        } else if ("童锁".equals(keyListBean.getKeylist().get(i))) {
                            ts = "" + (i + 1);
                        } else if ("定时".equals(keyListBean.getKeylist().get(i))) {
                            time = "" + (i + 1);
                        } else if ("等离子".equals(keyListBean.getKeylist().get(i))) {
                            dlz = "" + (i + 1);
                        } else if ("睡眠".equals(keyListBean.getKeylist().get(i))) {
                            sleep = "" + (i + 1);
                        } else if ("风速-".equals(keyListBean.getKeylist().get(i))) {
                            left = "" + (i + 1);
                        } else if ("风速+".equals(keyListBean.getKeylist().get(i))) {
                            right = "" + (i + 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(Remote_Control_Purifier.this, "获取失败", Toast.LENGTH_SHORT).show());
                }
            }

            @Override
            public void fail(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Remote_Control_Purifier.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Registered in a field initializer so the launcher exists before the activity starts, which
     * AndroidX requires. It receives the intent that RemotePwUtils builds in onClick.
     */
    ActivityResultLauncher<Intent> activityResult =    registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    // Only result code 1001 with activity_type choose_model is handled; any other
                    // result leaves the current device and keys unchanged.
                    if (result.getResultCode() == 1001)
                    {
                        String activity_type_inte = result.getData().getStringExtra("activity_type");
                        if (activity_type_inte !=null && activity_type_inte.equals("choose_model"))
                        {
                            BrandBean.Data bean = (BrandBean.Data) result.getData().getSerializableExtra("bean");

                            // The new device ID replaces the old one before initButton, so the key
                            // list is fetched for the chosen model; the title shows the bean's bn
                            // value.
                            deviceID = bean.getId();
                            device_model = bean.getBn();
                            if(device_model!=null) tvTitle.setText(device_model);

                            initButton();
                        }
                    }
                }
            });

    //发送获取红外数据，发送
    private void sendKey(String key) {
        // Progress is shown and the request is made only in device_control mode or when
        // getThisPageRewardAd returns true; otherwise the click does nothing.
        if ("device_control".equals(activity_type)||new Remote_Device_Cut_Utils(this).getThisPageRewardAd()) {
            AppUtil.toPb(this, pb);
        }
        if ("device_control".equals(activity_type)||new Remote_Device_Cut_Utils(this).getThisPageRewardAd()) {
            new Remote_Device_Info().getRemoteKeyevent(deviceID, key, new Remote_Device_Info.Success() {
                @Override
                public void Success(String response) {
                    try {
                        Gson gson = new Gson();
                        KeyeventBean bean = gson.fromJson(response, KeyeventBean.class);
                        // A missing response or missing irdata ends the send quietly, without a
                        // toast.
                        if (bean == null || bean.getIrdata() == null) return;
                        String[] strings = getIrdata(bean);
                        int pattern[] = new int[strings.length];
                        for (int i = 0; i < strings.length; i++) {
                            String irStr = strings[i];
                            // Any entry that AppUtil.regexIsNumber rejects becomes 0, so parseInt
                            // does not throw on stray text inside the pattern.
                            if (!AppUtil.regexIsNumber(irStr)) irStr = "0";
                            pattern[i] = Integer.parseInt(irStr);
                        }
                        ConsumerIrManager mCIR = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
                        if (mCIR.hasIrEmitter()) {
                            // ConsumerIrManager.transmit takes the carrier frequency in hertz and
                            // the alternating on/off durations, which are in microseconds. The
                            // frequency is fixed here, so any leading frequency is removed from
                            // the data in getIrdata.
                            mCIR.transmit(38000, pattern);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Failures are ignored, so a failed key fetch gives no feedback beyond the
                // progress display.
                @Override
                public void fail(int code, String msg) {

                }
            });
        }
    }

    /**
     * Turns the comma-separated irdata into duration strings. For example, "38000,9000,4500,560,"
     * loses its leading "38000," and its trailing comma, then splits into 9000, 4500 and 560.
     */
    private static String[] getIrdata(KeyeventBean bean) {
        String irdata = bean.getIrdata();
        // The prefix is removed only when it sits at the very start; replaceFirst treats it as a
        // regex, which these plain characters allow.
        if (irdata.startsWith("38000,")) {
            irdata = irdata.replaceFirst("38000,", "");
        }
        // Only one trailing comma is removed; split already drops trailing empty strings, so this
        // step changes nothing in the result.
        if (irdata.endsWith(",")) {
            irdata = irdata.substring(0, irdata.length() - 1);
        }
        return irdata.split(",");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {//点击返回键
            finishThis();
        } else if (v.getId() == R.id.iv_tv_back) {
            // This button sends the time key and, unlike the other content keys, does not call
            // notPowerTest.
            sendKey(time);
        } else if (v.getId() == R.id.iv_tv_power) {//电源

            if ("device_test".equals(activity_type)) {//测试模式
                // In test mode the power key goes to the model test, which sends the current model's
                // power code.
                new Remote_Device_Cut_Utils().onClickFun("power_test");
            } else {//控制模式
                //开始激励视频

                // 调用频控接口
                if (new Ad_Reward_Utils().interval() && new Remote_Device_Cut_Utils().getCsj()) {
                    //显示提示弹窗
                    new CustomCancelDialog(mActivity, "isRespond", new Remote_Device_Cut_Utils().getTitle(), true, new CustomCancelDialog.Listener() {
                        @Override
                        public void callBack() {
                            //点击确定---显示激励广告
                            new Ad_Reward_Utils().init(mActivity, new Ad_Reward_Utils.Success() {
                                @Override
                                public void success(boolean play) {
                                    // The key is sent in the ad's success callback whatever the
                                    // play flag is, so a confirmed dialog always ends in a power
                                    // send.
                                    sendKey(power);
                                }
                            });
                        }
                    }).show();
                } else {
                    //直接发送按键指令
                    sendKey(power);
                }
            }
        } else if (v.getId() == R.id.iv_tv_menu) {//童锁
            // Each non-power key is sent first and then reported as a non-power test click when in
            // device_test mode.
            sendKey(ts);
            notPowerTest();
        } else if (v.getId() == R.id.iv_tv_up) {
            sendKey(dlz);
            notPowerTest();
        } else if (v.getId() == R.id.iv_tv_left) {
            sendKey(left);
            notPowerTest();
        } else if (v.getId() == R.id.iv_tv_ok) {
            sendKey(auto); //Auto：ok
            notPowerTest();
        } else if (v.getId() == R.id.iv_tv_right) {
            sendKey(right);
            notPowerTest();
        } else if (v.getId() == R.id.iv_tv_low) {
            sendKey(sleep);
            notPowerTest();
        } else if (v.getId() == R.id.tv_right) {//选择型号--红外库遥控
            // RemotePwUtils gets the current device, models and brand; it hands back an intent
            // that is launched through activityResult, so the picked model returns to its
            // callback.
            new RemotePwUtils(this, deviceID, beans, bn, device_model, devicetype, new RemotePwUtils.Listener() {
                @Override
                public void success(Intent intent) {
                    activityResult.launch(intent);
                }
            }).toRight(tvRight);
        }
    }

    //测试模式下记录非电源按键的点击
    private void notPowerTest() {
        // Outside device_test mode this does nothing, so control-mode clicks only send keys.
        if ("device_test".equals(activity_type)) {//测试模式
            new Remote_Device_Cut_Utils().onClickFun("no_power_test");
        }
    }

    private void finishThis() {
        Intent intent = new Intent();
        // An empty intent with result code 1 is returned on both exit paths: the title back icon
        // and the hardware back key.
        setResult(1, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled like the title bar back button so the caller always gets result
        // code 1.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
            finishThis();
            return true;
        }
        // Every key except back keeps the default activity handling.
        return super.onKeyDown(keyCode, event);
    }

}
