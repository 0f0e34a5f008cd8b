/*
 * Drives a DVD remote-control screen: it works out which key indexes the chosen device uses, then
 * on each button tap fetches the infrared pattern for that index and sends it through the phone's
 * IR emitter. initView binds the buttons and initData reads the launch intent. In device_control
 * mode the device ID comes from the intent; in device_test mode Remote_Device_Cut_Utils supplies
 * it through a callback, and initButton runs after that. initButton fills the key-index fields
 * that onClick passes to sendKey, so taps made before it finishes use the defaults. The title-bar
 * right button opens a model picker whose result replaces the device and reloads the key list.
 */
package com.yl.remote.dvd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * Serves as the single click listener for every remote button, mapping each view ID to one of the
 * key-index fields below.
 */
public class Remote_Control_Dvd extends VBaseActivity implements View.OnClickListener{
    /**
     * Read from the launch intent and handed unchanged to Remote_Device_Cut_Utils.init and
     * RemotePwUtils.
     */
    private String devicetype;

    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivTvBack;
    private ImageView ivTvPower;
    private ImageView ivTvMenu;
    private ImageView ivPdAdd;
    private ImageView ivPdReduce;
    private ImageView ivVolumeAdd;
    private ImageView ivVolumeReduce;
    private ImageView ivTvUp;
    private ImageView ivTvLeft;
    private ImageView ivTvOk;
    private ImageView ivTvRight;
    private ImageView ivTvLow;

    /**
     * Passed to AppUtil.toPb before each key request that is allowed to go out.
     */
    private ProgressBar pb;
    /**
     * 设备名称，对应bn字段
     */
    private String device_model;
    /**
     * 消息框传递的参数 设备ID
     */
    private String deviceID;
    /**
     * 设备品牌
     */
    private String bn;
    /**
     * 页面类型  device_test  点击测试遥控按钮  需要计时  device_control 正常使用   不需要监听
     */
    private String activity_type="device_control";
    /**
     * Same object as this, kept so anonymous callbacks can reach the activity without qualifying
     * this.
     */
    private Activity mActivity = this;
    private ImageView tvRight;
    /**
     * Set only by the device_test callback when it gets a non-null list, so it stays null in
     * device_control mode when given to RemotePwUtils.
     */
    private List<BrandBean.Data> beans;
    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_control_dvd_layout;
    }

    @Override
    protected void initView() {
        // All lookups must run before initData, which writes to tvTitle and tints these views.
        ivBack = findViewById(R.id.iv_back); tvTitle = findViewById(R.id.tv_title); ivTvBack = findViewById(R.id.iv_tv_back); ivTvPower = findViewById(R.id.iv_tv_power); ivTvMenu = findViewById(R.id.iv_tv_menu); ivPdAdd = findViewById(R.id.iv_pd_add); ivPdReduce = findViewById(R.id.iv_pd_reduce); ivVolumeAdd = findViewById(R.id.iv_volume_add); ivVolumeReduce = findViewById(R.id.iv_volume_reduce); ivTvUp = findViewById(R.id.iv_tv_up); ivTvLeft = findViewById(R.id.iv_tv_left); ivTvOk = findViewById(R.id.iv_tv_ok); ivTvRight = findViewById(R.id.iv_tv_right); ivTvLow = findViewById(R.id.iv_tv_low);
        // Every remote button shares this activity as its listener, so onClick must handle each of
        // these IDs.
        ivBack.setOnClickListener(this);  ivTvBack.setOnClickListener(this);  ivTvPower.setOnClickListener(this);  ivTvMenu.setOnClickListener(this);  ivPdAdd.setOnClickListener(this);  ivPdReduce.setOnClickListener(this);  ivVolumeAdd.setOnClickListener(this);  ivVolumeReduce.setOnClickListener(this);  ivTvUp.setOnClickListener(this);  ivTvLeft.setOnClickListener(this);  ivTvOk.setOnClickListener(this);  ivTvRight.setOnClickListener(this);  ivTvLow.setOnClickListener(this);
        pb = findViewById(R.id.pb);

        tvRight = findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);
        // The flag defaults to true, so the welcome dialog shows whenever the key has never been
        // stored; this class never writes it.
        SharedPreferences sharedPreferences = SpManager.startRead(this, LConstant.SP_NAME);
        boolean first_into_remote = sharedPreferences.getBoolean("first_into_remote", true);
        if (first_into_remote){
            new RemoteFirstIntoDialog(this).show();
        }
        // Clears the static requestRewardAd flag each time this screen is built.
        Remote_Device_Cut_Utils.requestRewardAd=false;
    }
    @Override
    protected void initData() {
        tvTitle.setText("DVD");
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
        // The local variable shadows the field; the field keeps "device_control" when the extra is
        // absent.
        String activity_type = getIntent().getStringExtra("activity_type");
        if (activity_type !=null){
            this.activity_type = activity_type;
        }
        devicetype = getIntent().getStringExtra("devicetype");
        // Control mode takes the device identity straight from the intent and can load keys at
        // once.
        if ("device_control".equals(this.activity_type)){
            deviceID = getIntent().getStringExtra("deviceID");
            bn = getIntent().getStringExtra("bn");
            device_model = getIntent().getStringExtra("model");
            // Without a model extra the title stays "DVD" as set above.
            if (device_model!=null)
            tvTitle.setText(device_model);
            initButton();
            // The model-switch button is offered only outside control mode.
            tvRight.setVisibility(View.GONE);
        }else {
            // Any other activity_type value falls through here and leaves deviceID null.
            if ("device_test".equals(this.activity_type)){

                // The deviceData extra must be present in test mode, since getBn is called on it
                // without a null check.
                BrandBean.Data deviceData = (BrandBean.Data) getIntent().getSerializableExtra("deviceData");
                bn = deviceData.getBn();
                Remote_Device_Cut_Utils remoteDeviceCutUtils = new Remote_Device_Cut_Utils();
                // The listener also returns a new activity_type, which replaces the field, so
                // later sendKey and notPowerTest checks follow the mode chosen there.
                remoteDeviceCutUtils.init(this,devicetype,tvTitle, deviceData,true, new Remote_Device_Cut_Utils.InitListener2() {
                    @Override
                    public void success(String deviceID, String device_model, String activity_type,List<BrandBean.Data> dataBean) {
                        if (dataBean!=null){
                            beans = dataBean;
                        }
                        Remote_Control_Dvd.this.deviceID = deviceID;
                        Remote_Control_Dvd.this.activity_type = activity_type;
                        Remote_Control_Dvd.this.device_model = device_model;
                        initButton();
                    }
                });

            }
        }
    }

    /**
     * Key indexes are kept as strings because they go straight into the key-event request;
     * initButton overwrites them with 1-based positions.
     */
    String power="0";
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
     * Fetches the device's key-name list and stores each known name's 1-based position. For
     * example, if the list is [power label, volume-up label], power becomes "1" and volumeAdd "2".
     * Names that are absent keep their earlier values, and if a name repeats, the last position
     * wins.
     */
    private void initButton(){
        new Remote_Device_Info().getRemoteKeyList(deviceID, new Remote_Device_Info.Success() {
            @Override
            public void Success(String json) {
                try {
                    KeyListBean bean = new Gson().fromJson(json, KeyListBean.class);
                    if (bean!=null&&bean.getKeylist()!=null&&bean.getKeylist().size()>0){
                        for (int i = 0; i < bean.getKeylist().size(); i++) {
                            // Entries are matched exactly against fixed key labels; unmatched
                            // entries are skipped but still count toward the position.
                            if ("电源".equals(bean.getKeylist().get(i))){
                                power = (i+1)+"";
                            }else if ("信号源".equals(bean.getKeylist().get(i))){
                                source = (i+1)+"";
                            }else if ("菜单".equals(bean.getKeylist().get(i))){
                                menu = (i+1)+"";
                            }else if ("进出仓".equals(bean.getKeylist().get(i))){
                                tvBack = (i+1)+"";
                            }else if ("首页".equals(bean.getKeylist().get(i))){
                                home = (i+1)+"";
                            }else if ("音量+".equals(bean.getKeylist().get(i))){
                                volumeAdd = (i+1)+"";
                            }else if ("音量-".equals(bean.getKeylist().get(i))){
                                volumeReduce = (i+1)+"";
                            }else if ("快进".equals(bean.getKeylist().get(i))){
                                pdAdd = (i+1)+"";
                            }else if ("快退".equals(bean.getKeylist().get(i))){
                                pdReduce = (i+1)+"";
                            }else if ("上".equals(bean.getKeylist().get(i))){
                                up = (i+1)+"";
                            }else if ("下".equals(bean.getKeylist().get(i))){
                                low = (i+1)+"";
                            }else if ("左".equals(bean.getKeylist().get(i))){
                                left = (i+1)+"";
                            }else if ("右".equals(bean.getKeylist().get(i))){
                                right = (i+1)+"";
                            }else if ("OK".equals(bean.getKeylist().get(i))){
                                ok = (i+1)+"";
                            }

                        }
                    }else {
                        // An empty or missing list shows a failure toast, posted through
                        // runOnUiThread so it works whichever thread runs the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Remote_Control_Dvd.this,"获取失败",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }catch (Exception e){
                    // Malformed JSON lands here and shows the same failure toast as an empty list.
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(Remote_Control_Dvd.this,"获取失败",Toast.LENGTH_SHORT).show());
                }
            }

            @Override
            public void fail(int code, String msg) {
                // A failed request leaves the key-index fields unchanged.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Remote_Control_Dvd.this,"获取失败",Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }
    /**
     * Sends nothing unless the page is in device_control mode or Remote_Device_Cut_Utils reports
     * the reward for this page. The same check guards both the progress bar and the request.
     */
    private void sendKey(String keyindex){
        if ("device_control".equals(activity_type)||new Remote_Device_Cut_Utils(Remote_Control_Dvd.this).getThisPageRewardAd())
            AppUtil.toPb(this,pb);
        if ("device_control".equals(activity_type)||new Remote_Device_Cut_Utils(Remote_Control_Dvd.this).getThisPageRewardAd())
        new Remote_Device_Info().getRemoteKeyevent(deviceID, keyindex, new Remote_Device_Info.Success() {
            @Override
            public void Success(String json) {
                try {
                    KeyeventBean bean = new Gson().fromJson(json, KeyeventBean.class);
                    if (bean!=null&&bean.getIrdata()  !=null){
                        String[] split = getIrdata(bean);
                        int[] irdata = new int[split.length];
                        for (int i = 0; i < split.length; i++) {
                            // Tokens that AppUtil.regexIsNumber rejects become 0, so parseInt is
                            // not called on them.
                            irdata[i] = Integer.parseInt(AppUtil.regexIsNumber(split[i])?split[i]:"0");
                        }
                        // ConsumerIrManager.transmit takes a carrier frequency in hertz and a
                        // pattern of alternating on/off durations in microseconds.
                        ConsumerIrManager mCIR = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
                        // On phones without an IR emitter the fetched pattern is dropped silently.
                        if (mCIR.hasIrEmitter()) {
                            mCIR.transmit(38000, irdata);
                        }
                    }
                }catch (Exception e){
                    // Parse and transmit errors are only logged; the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(int code, String msg) {

            }
        });
    }

    /**
     * Turns the server's comma-separated pattern into tokens by removing a leading "38000," and
     * one trailing comma. Example: "38000,9000,4500," becomes ["9000","4500"], while "9000,4500"
     * is split unchanged. The pattern must be non-null; the caller checks this before calling.
     */
    private static String[] getIrdata(KeyeventBean bean){
        String irdata = bean.getIrdata();
        if (irdata.startsWith("38000,")){
            irdata = irdata.replaceFirst("38000,","");
        }
        if (irdata.endsWith(",")){
            irdata = irdata.substring(0,irdata.length()-1);
        }
        return irdata.split(",");

    }

    @Override
    public void onClick(View view) {
        // Each key button sends its stored index; in test mode every key except power also reports
        // through notPowerTest.
        int id = view.getId();
        if (id == R.id.iv_back) {
            finishThis();
        }else if (id == R.id.iv_tv_back) {
            sendKey(tvBack);
        }else if (id == R.id.iv_tv_power) {
            // In test mode the power button only reports "power_test" and does not call sendKey
            // itself.
            if ("device_test".equals(activity_type))
            {
                new Remote_Device_Cut_Utils().onClickFun("power_test");
            }
            else {
                // When both checks pass, power is sent only after the user confirms the dialog and
                // the reward flow reports success.
                if (new Ad_Reward_Utils().interval()&&new Remote_Device_Cut_Utils().getCsj()){
                    CustomCancelDialog customCancelDialog = new CustomCancelDialog(mActivity, "isRespond", new Remote_Device_Cut_Utils().getTitle(), true, new CustomCancelDialog.Listener() {
                        @Override
                        public void callBack() {
                            new Ad_Reward_Utils().init(mActivity, new Ad_Reward_Utils.Success() {
                                @Override
                                public void success(boolean rewardVerify) {
                                    // The key goes out whatever rewardVerify holds.
                                    sendKey(power);
                                }
                            });
                        }
                    });
                    customCancelDialog.show();

                }else
                    sendKey(power);
            }
        }else if (id == R.id.iv_tv_menu) {
            sendKey(menu);
            notPowerTest();
        }else if (id == R.id.iv_pd_add) {
            sendKey(pdAdd);
            notPowerTest();
        }else if (id == R.id.iv_pd_reduce) {
            sendKey(pdReduce);
            notPowerTest();
        }else if (id == R.id.iv_volume_add) {
            sendKey(volumeAdd);
            notPowerTest();
        }else if (id == R.id.iv_volume_reduce) {
            sendKey(volumeReduce);
            notPowerTest();
        }else if (id == R.id.iv_tv_up) {
            sendKey(up);
            notPowerTest();
        }else if (id == R.id.iv_tv_left) {
            sendKey(left);
            notPowerTest();
        }else if (id == R.id.iv_tv_ok) {
            sendKey(ok);
            notPowerTest();
        }else if (id == R.id.iv_tv_right) {
            sendKey(right);
            notPowerTest();
        }else if (id == R.id.iv_tv_low) {
            sendKey(low);
            notPowerTest();
        }else if (id == R.id.tv_right) {
            // Hands the current device state to RemotePwUtils, whose listener starts the returned
            // intent through activityResult so the choice comes back below.
            RemotePwUtils remotePwUtils = new RemotePwUtils(Remote_Control_Dvd.this, deviceID, beans, bn, device_model, devicetype, new RemotePwUtils.Listener() {
                @Override
                public void success(Intent intent) {
                    activityResult.launch(intent);
                }
            });
            remotePwUtils.toRight(tvRight);
        }
    }
    /**
     * Lets Remote_Device_Cut_Utils tell non-power taps apart from the power test while in test
     * mode.
     */
    private void notPowerTest(){
        if ("device_test".equals(activity_type)) {
            new Remote_Device_Cut_Utils().onClickFun("no_power_test");
        }
    }
    /**
     * Registered as a field initializer, during construction, because registerForActivityResult
     * must be called before the activity reaches STARTED.
     */
    ActivityResultLauncher<Intent> activityResult= registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Only result code 1001 carrying activity_type "choose_model" switches the device; the
            // result's data intent is read without a null check.
            if (result.getResultCode() == 1001) {
                String activity_type = result.getData().getStringExtra("activity_type");
                if (activity_type != null)
                    if (activity_type.equals("choose_model")) {
                        BrandBean.Data bean = (BrandBean.Data) result.getData().getSerializableExtra("bean");
                        // After switching, initButton reloads the key list, and fields for names
                        // absent from the new list keep their previous values.
                        deviceID = bean.getId();
                        device_model = bean.getBn();
                        if (device_model!=null)
                            tvTitle.setText(device_model);
                        initButton();
                    }
            }
        }
    });
    /**
     * Returns result code 1 with an empty intent so the caller sees the same outcome for every
     * exit path.
     */
    private void finishThis() {
        setResult(1, new Intent());
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听到返回按钮点击事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key goes through finishThis so it returns the same result as the
            // title-bar back button.
            finishThis();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
