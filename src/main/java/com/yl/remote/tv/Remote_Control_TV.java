/*
 * Turns this Android activity into a TV infrared remote. Each button click becomes a key code, the
 * code is sent to a remote-info service, and the pulse pattern it returns is played through the
 * phone's IR transmitter. initData picks one of two modes from the intent extra activity_type. In
 * device_control the device ID comes straight from the intent; in device_test
 * Remote_Device_Cut_Utils resolves it and calls back. Both paths end in initButton, which fetches
 * the device's key list and rewrites the key-code fields by position, and the right title-bar
 * button opens a chooser whose result can swap deviceID and reload the codes.
 */
package com.yl.remote.tv;

import android.app.Activity;
import android.content.Context;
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
 * Handles every click itself, so onClick dispatches on view ID rather than using per-view
 * listeners.
 */
public class Remote_Control_TV extends VBaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView tvRight;

    private ImageView ivTvBack;
    private ImageView ivTvPower;
    private ImageView ivTvMenu;
    private ImageView ivPdAdd;
    private ImageView ivPdReduce;
    private ImageView ivVolumeAdd;
    private ImageView ivVolumeReduce;
    private ProgressBar pb;
    private ImageView ivTvUp;
    private ImageView ivTvLeft;
    private ImageView ivTvOk;
    private ImageView ivTvRight;
    private ImageView ivTvLow;


    private String devicetype;
    /**
     * Defaults to device_control when the intent carries no activity_type. The device_test
     * callback can later replace it with whatever mode it reports.
     */
    private String activity_type = "device_control";
    private String deviceID;
    private String device_model;
    private String bn;
    /**
     * Set only by the device_test callback, and only when it passes a non-null list. It is handed
     * to RemotePwUtils when the right title-bar button is pressed.
     */
    private List<BrandBean.Data> beans;
    /**
     * Gives the anonymous dialog and ad listeners a direct reference to this activity.
     */
    private Activity mActivity = this;

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_control_tv_layout;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);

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
        tvRight.setOnClickListener(this);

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

        // The preference defaults to true, so the first-use dialog appears whenever the key has
        // never been written.
        boolean isFirst = SpManager.startRead(this,LConstant.SP_NAME).getBoolean("first_into_remote",true);
        if (isFirst){
            new RemoteFirstIntoDialog(this).show();
        }

        // Resets this static flag every time the view is built, so state left by an earlier screen
        // does not carry over.
        Remote_Device_Cut_Utils.requestRewardAd = false;
    }

    @Override
    protected void initData() {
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

        // Fixed title, kept only when no model name is supplied later.
        tvTitle.setText("电视");

        String type = getIntent().getStringExtra("activity_type");
        if (type!=null){
            this.activity_type = type;
        }

        // Read in both modes and passed on to Remote_Device_Cut_Utils and RemotePwUtils.
        devicetype = getIntent().getStringExtra("devicetype");

        if ("device_control".equals(activity_type)){
            deviceID = getIntent().getStringExtra("deviceID");
            bn = getIntent().getStringExtra("bn");
            device_model = getIntent().getStringExtra("model");
            // Without a model extra, the title stays at the fixed text set above.
            if (device_model!=null){
                tvTitle.setText(device_model);
            }
            // The key codes can be loaded immediately because deviceID is already known in this
            // mode.
            initButton();
            // The right title-bar button is hidden in this mode, so the model chooser is only
            // reachable in device_test.
            tvRight.setVisibility(View.GONE);
        } else if ("device_test".equals(activity_type)){
            // The caller must supply deviceData in this mode, because its bn is read at once.
            BrandBean.Data deviceData = (BrandBean.Data) getIntent().getSerializableExtra("deviceData");
            bn = deviceData.getBn();

            Remote_Device_Cut_Utils utils = new Remote_Device_Cut_Utils();
            utils.init(this, devicetype,tvTitle, deviceData, true, new Remote_Device_Cut_Utils.InitListener2() {
                @Override
                public void success(String deviceID, String device_model, String activity_type, List<BrandBean.Data> beans) {
                    // A null list from the callback keeps whatever beans were held before.
                    if (beans!=null){
                        Remote_Control_TV.this.beans = beans;
                    }

                    Remote_Control_TV.this.deviceID = deviceID;
                    Remote_Control_TV.this.activity_type = activity_type;
                    Remote_Control_TV.this.device_model = device_model;

                    // Key codes are fetched only after the callback supplies deviceID, so clicks
                    // before then use the default codes below.
                    initButton();
                }
            });

        }
    }

    /**
     * Default key codes, used until initButton's response overwrites them. A label missing from
     * the device's key list leaves its default in place.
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
     * Asks the service for this device's key labels, then maps each known label to its 1-based
     * position as a string. For example, if the list is [a, power label, b], power becomes "2".
     * The request is asynchronous, so the fields change whenever the response arrives.
     */
    private void initButton(){
        new Remote_Device_Info().getRemoteKeyList(deviceID, new Remote_Device_Info.Success() {
            @Override
            public void Success(String string) {
                try {
                    KeyListBean listBean = new Gson().fromJson(string,KeyListBean.class);
                    // An empty, null or unparsable list shows a failure toast and leaves every
                    // code unchanged. The toasts go through runOnUiThread so they show on the main
                    // thread whichever thread delivers the callback.
                    if (listBean!=null&&listBean.getKeylist()!=null&&listBean.getKeylist().size()>0){
                        for (int i =0;i<listBean.getKeylist().size();i++){
                            // Labels must match exactly. continue skips the remaining comparisons,
                            // and if a label appears twice, the later position wins.
                            if ("电源".equals(listBean.getKeylist().get(i))){power = (i+1)+"";continue;}
                            if ("信号源".equals(listBean.getKeylist().get(i))){source = (i+1)+"";continue;}
                            if ("菜单".equals(listBean.getKeylist().get(i))){menu = (i+1)+"";continue;}
                            if ("返回".equals(listBean.getKeylist().get(i))){tvBack = (i+1)+"";continue;}
                            if ("首页".equals(listBean.getKeylist().get(i))){home = (i+1)+"";continue;}
                            if ("音量+".equals(listBean.getKeylist().get(i))){volumeAdd = (i+1)+"";continue;}
                            if ("音量-".equals(listBean.getKeylist().get(i))){volumeReduce = (i+1)+"";continue;}

                            if ("频道+".equals(listBean.getKeylist().get(i))){pdAdd = (i+1)+"";continue;}
                            if ("频道-".equals(listBean.getKeylist().get(i))){pdReduce = (i+1)+"";continue;}

                            if ("上".equals(listBean.getKeylist().get(i))){up = (i+1)+"";continue;}
                            if ("下".equals(listBean.getKeylist().get(i))){low = (i+1)+"";continue;}
                            if ("左".equals(listBean.getKeylist().get(i))){left = (i+1)+"";continue;}
                            if ("右".equals(listBean.getKeylist().get(i))){right = (i+1)+"";continue;}
                            if ("OK".equals(listBean.getKeylist().get(i))){ok = (i+1)+"";continue;}
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Remote_Control_TV.this, "获取失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }catch (Exception e){e.printStackTrace();runOnUiThread(() -> Toast.makeText(Remote_Control_TV.this, "获取失败", Toast.LENGTH_SHORT).show());}
            }

            @Override
            public void fail(int errorCode, String errorReason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Remote_Control_TV.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Fetches the IR pattern for one key code and transmits it. Nothing is sent unless the mode is
     * device_control or Remote_Device_Cut_Utils reports this page's reward ad as granted.
     */
    private void sendKeyEvent(final String code){
        // Shows the progress bar under the same condition that allows the key to be sent.
        if ("device_control".equals(activity_type)  || new Remote_Device_Cut_Utils(Remote_Control_TV.this).getThisPageRewardAd()){
            AppUtil.toPb(this, pb);
        }


        if ("device_control".equals(activity_type)  || new Remote_Device_Cut_Utils(Remote_Control_TV.this).getThisPageRewardAd()){
            new Remote_Device_Info().getRemoteKeyevent(deviceID, code, new Remote_Device_Info.Success() {
                @Override
                public void Success(String string) {
                    try {
                        KeyeventBean keyeventBean = new Gson().fromJson(string, KeyeventBean.class);
                        // A response without irdata ends the press with no transmission.
                        if (keyeventBean!=null&&keyeventBean.getIrdata()!=null){
                            String[] arr = getIrdata(keyeventBean);
                            int[] irdataNew = new int[arr.length];

                            //Convert to int array, non-numeric values become 0
                            for (int i = 0; i < arr.length; i++) {
                                String value = "0";
                                if (AppUtil.regexIsNumber(arr[i])) {
                                    value = arr[i];
                                }
                                irdataNew[i] = Integer.parseInt(value);
                            }

                            ConsumerIrManager mCIR = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
                            // On a phone without an IR emitter the pattern is fetched but silently
                            // dropped.
                            if (mCIR.hasIrEmitter()) {
                                // Carrier frequency in hertz for ConsumerIrManager.transmit. It
                                // matches the leading value that getIrdata strips, so the
                                // remaining numbers are only the on/off durations.
                                int frequency = 38000;
                                mCIR.transmit(frequency, irdataNew);
                            }
                        }
                    }catch (Exception e){e.printStackTrace();}
                }

                @Override
                public void fail(int errorCode, String errorReason) {

                }
            });
        }
    }

    /**
     * Reduces the service's comma list to the duration tokens. For example, "38000,9000,4500,560,"
     * loses the leading "38000," and the trailing comma, then splits into ["9000","4500","560"].
     */
    private static String[] getIrdata(KeyeventBean bean) {
        String irdata = bean.getIrdata();

        // 去掉开头的 "38000,"
        if (irdata.startsWith("38000,")) {
            // replaceFirst takes a regex, but this pattern has no special characters, so it
            // removes the literal prefix once.
            irdata = irdata.replaceFirst("38000,", "");
        }

        // 去掉结尾的 ","
        if (irdata.endsWith(",")) {
            irdata = irdata.substring(0, irdata.length() - 1);
        }

        // 按 "," 切割
        return irdata.split(",");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id==R.id.iv_back){
            finishThis();
        } else if (id == R.id.iv_tv_back){
            sendKeyEvent(tvBack);
        } else if (id == R.id.iv_tv_power){
            //发送power
            if ("device_test".equals(activity_type)){
                new Remote_Device_Cut_Utils().onClickFun("power_test");
            } else {
                // When both checks hold, power is sent only from the dialog's callback after the
                // reward ad flow. Its success callback sends the key whatever isSuccess holds.
                if (new Ad_Reward_Utils().interval() && new Remote_Device_Cut_Utils().getCsj()){
                    new CustomCancelDialog(mActivity, "isRespond", new Remote_Device_Cut_Utils().getTitle(), true, new CustomCancelDialog.Listener() {
                        @Override
                        public void callBack() {
                            new Ad_Reward_Utils().init(mActivity, new Ad_Reward_Utils.Success() {
                                @Override
                                public void success(boolean isSuccess) {
                                    sendKeyEvent(power);
                                }
                            });
                        }
                    }).show();
                } else {
                    sendKeyEvent(power);
                }
            }
        } else if (id == R.id.iv_tv_menu){
            sendKeyEvent(menu);
            // The key is requested first; the test report follows and only takes effect in
            // device_test mode.
            notPowerTest();
        }  else if (id == R.id.iv_pd_add){
            sendKeyEvent(pdAdd);
            notPowerTest();
        } else if (id == R.id.iv_pd_reduce){
            sendKeyEvent(pdReduce);
            notPowerTest();
        } else if (id == R.id.iv_volume_add){
            sendKeyEvent(volumeAdd);
            notPowerTest();
        } else if (id == R.id.iv_volume_reduce){
            sendKeyEvent(volumeReduce);
            notPowerTest();
        } else if (id == R.id.iv_tv_up){
            sendKeyEvent(up);
            notPowerTest();
        } else if (id == R.id.iv_tv_left){
            sendKeyEvent(left);
            notPowerTest();
        } else if (id == R.id.iv_tv_ok){
            sendKeyEvent(ok);
            notPowerTest();
        } else if (id == R.id.iv_tv_right){
            sendKeyEvent(right);
            notPowerTest();
        } else if (id == R.id.iv_tv_low){
            sendKeyEvent(low);
            notPowerTest();
        } else if (id == R.id.tv_right){
            // RemotePwUtils receives the current device state. When it produces an intent, that
            // intent is launched through activityResult so its result returns to the callback
            // below.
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
    private void notPowerTest(){
        if ("device_test".equals(activity_type)){
            new Remote_Device_Cut_Utils().onClickFun("no_power_test");
        }
    }

    //结果回调
    ActivityResultLauncher<Intent> activityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        // Registered as a field initializer, so it exists before the activity starts, as the
        // AndroidX result API requires.
        @Override
        public void onActivityResult(ActivityResult result) {
            // Only result code 1001 with activity_type choose_model changes the device; any other
            // result is ignored.
            if (result.getResultCode() == 1001) {
                String type = result.getData().getStringExtra("activity_type");
                if (type!=null&&type.equals("choose_model")){
                    BrandBean.Data bean = (BrandBean.Data) result.getData().getSerializableExtra("bean");
                    // The chosen bean's id becomes the device and its bn becomes the title. The bn
                    // field itself keeps its earlier value.
                    deviceID = bean.getId();
                    device_model = bean.getBn();
                    if (device_model!=null){
                        tvTitle.setText(device_model);
                    }

                    // Reloads the key codes for the newly chosen device.
                    initButton();
                }
            }
        }
    });

    /**
     * Every exit path reports result code 1 with an empty intent to the caller.
     */
    private void finishThis(){
        setResult(1,new Intent());
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through finishThis, so the caller gets the same result as
        // from the title-bar back arrow.
        if (keyCode ==  KeyEvent.KEYCODE_BACK){
            finishThis();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
