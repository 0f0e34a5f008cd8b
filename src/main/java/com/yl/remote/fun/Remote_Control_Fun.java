/*
 * Turns the screen into an infrared remote for a fan. A number of lookups go to
 * Remote_Device_Info, and replies arrive through callbacks. initView wires the buttons. initData
 * chooses a mode from the "activity_type" extra. In "device_control" mode the device ID comes from
 * the intent. In "device_test" mode Remote_Device_Cut_Utils supplies it through a callback.
 * initButton then fetches the device's key list and stores each known key's 1-based position in
 * the power/ds/fs/fx/bf/fl fields. Each button click passes one of those fields to sendKeyEvent,
 * which fetches the IR pattern for that key and transmits it through ConsumerIrManager. Picking
 * another model through the right-hand button returns via activityResult, which replaces deviceID
 * and reloads the key list.
 */
package com.yl.remote.fun;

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

/**
 * 风扇的页面
 *
 */
public class Remote_Control_Fun extends VBaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private ProgressBar pb;
    private ImageView ivDs,ivFs,ivFx,ivBf,ivFl;
    private ImageView ivPower;
    private ImageView tvRight;
    private String deviceID;
    private FrameLayout mFeedContainer;
    private List<BrandBean.Data> beans;
    private String bn;
    private String device_model;
    //页面的类型。可选择型号的
    private String activity_type="device_control";
    /**
     * Kept so the anonymous dialog, ad and RemotePwUtils listeners can pass the activity without
     * writing Remote_Control_Fun.this.
     */
    private Activity mActivity=this;
    private String devicetype;

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_control_fun_layout;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivDs = findViewById(R.id.iv_ds);
        ivFs = findViewById(R.id.iv_fs);
        ivFx = findViewById(R.id.iv_fx);
        ivBf = findViewById(R.id.iv_bf);
        ivFl = findViewById(R.id.iv_fl);
        ivBack.setOnClickListener(this);
        ivDs.setOnClickListener(this);
        ivFs.setOnClickListener(this);
        ivFx.setOnClickListener(this);
        ivBf.setOnClickListener(this);
        ivFl.setOnClickListener(this);
        ivPower=findViewById(R.id.iv_power);
        ivPower.setOnClickListener(this);
        mFeedContainer = findViewById(R.id.m_feed_container);
        pb=findViewById(R.id.pb);
        tvRight=findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);
        // A missing key reads as true, so the first-use dialog appears until "first_into_remote"
        // has been stored as false.
        boolean first_into_remote = SpManager.startRead(this, LConstant.SP_NAME).getBoolean("first_into_remote", true);
        if (first_into_remote){
            new RemoteFirstIntoDialog(this).show();
        }
        // Static flag shared through Remote_Device_Cut_Utils, reset each time this page builds its
        // views.
        Remote_Device_Cut_Utils.requestRewardAd=false;
    }



    @Override
    protected void initData() {
        ThemeUtils.RenderIcon(ivBack,getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(tvRight,getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tag_1),getResources().getColor(R.color.ylContentDivOneFontColor));
        ThemeUtils.RenderIcon(ivDs,getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivPower,getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivFs,getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivFx,getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivBf,getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivFl,getResources().getColor(R.color.ylContentIconColor));
        tvTitle.setText("风扇");

        //获取传过来的activity_type
        String intentExtra = getIntent().getStringExtra("activity_type");
        // A missing extra leaves the default "device_control", so a plain launch behaves as
        // control mode.
        if (intentExtra!=null)
            activity_type=intentExtra;

        devicetype = getIntent().getStringExtra("devicetype");
        if ("device_control".equals(activity_type)){

            //不带“device_test”，则表示，有品牌和型号
            deviceID = getIntent().getStringExtra("deviceID");
            bn = getIntent().getStringExtra("bn");
            device_model = getIntent().getStringExtra("model");
            // Without a "model" extra the title stays "风扇" as set above.
            if (device_model!=null )
                tvTitle.setText(device_model);
            initButton();
            // Only test mode keeps the right-hand button, which is the entry to choosing another
            // model.
            tvRight.setVisibility(View.GONE);
        }else if ("device_test".equals(activity_type)){

            // In test mode "deviceData" must be present, since getBn() is called on it straight
            // away.
            BrandBean.Data data = (BrandBean.Data) getIntent().getSerializableExtra("deviceData");
            bn=data.getBn();
            // The callback fills deviceID, activity_type and device_model before calling
            // initButton, so the key lookup uses the chosen device. beans is only replaced when
            // non-null, which keeps a previous list when the helper returns none.
            new Remote_Device_Cut_Utils().init(this, devicetype, tvTitle, data, true, new Remote_Device_Cut_Utils.InitListener2() {
                @Override
                public void success(String deviceID, String device_model, String activity_type, List<BrandBean.Data> beans) {
                    if (beans!=null)
                    Remote_Control_Fun.this.beans=beans;
                    Remote_Control_Fun.this.deviceID = deviceID;
                    Remote_Control_Fun.this.activity_type=activity_type;
                    Remote_Control_Fun.this.device_model = device_model;
                    initButton();
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "fun" tag matches the cancelTag call in onPause, pairing each shown feed ad with its
        // cancellation.
        new Ad_Feed_Utils().show_ad(this,mFeedContainer,"fun");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Ad_Feed_Utils.cancelTag("fun");
    }

    /**
     * Default key numbers "0" to "5" are used until initButton finds a key list. A name found in
     * the list overwrites its default with its 1-based position; for keylist ["电源","风速"], power
     * becomes "1", fs becomes "2", and ds, fx, bf and fl keep their defaults.
     */
    String power="0";
    String ds="1";
    String fs="2";
    String fx="3";
    String bf="4";
    String fl="5";
    private void initButton() {
        new Remote_Device_Info().getRemoteKeyList(deviceID, new Remote_Device_Info.Success() {
            @Override
            public void Success(String result) {
                try {
                    KeyListBean keyListBean = new Gson().fromJson(result, KeyListBean.class);
                    //成功
                    if (keyListBean!=null&&keyListBean.getKeylist()!=null&&keyListBean.getKeylist().size()>0 ){
                        // Each entry is compared with fixed key names. If a name repeats, or
                        // several synonyms appear, the last match wins.
                        for (int i=0;i<keyListBean.getKeylist().size();i++){
                            if ("电源".equals(keyListBean.getKeylist().get(i))){
                                power=(i+1)+"";
                            }else if ("定时".equals(keyListBean.getKeylist().get(i))){
                                ds=(i+1)+"";
                            }else if ("摆风".equals(keyListBean.getKeylist().get(i))){
                                bf=(i+1)+"";
                            }else if ("风速".equals(keyListBean.getKeylist().get(i))){
                                fs=(i+1)+"";
                            }else if ("风类".equals(keyListBean.getKeylist().get(i))){
                                fl=(i+1)+"";
                            }else if ("风向+".equals(keyListBean.getKeylist().get(i))||"风向".equals(keyListBean.getKeylist().get(i))||"摇头".equals(keyListBean.getKeylist().get(i))){
                                fx=(i+1)+"";
                            }
                        }
                    }else{//失败
                            // Posted with runOnUiThread so the Toast runs on the main thread
                            // whichever thread delivers the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(Remote_Control_Fun.this, "获取失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(Remote_Control_Fun.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void sendKeyEvent(String name){
        // Control mode always sends. Test mode sends only when getThisPageRewardAd() is true. The
        // same check guards the request below, so the progress bar is shown only when a request
        // really goes out.
        if ("device_control".equals(activity_type)||new Remote_Device_Cut_Utils(this).getThisPageRewardAd()){
            AppUtil.toPb(this,pb);
        }
        if ("device_control".equals(activity_type)||new Remote_Device_Cut_Utils(this).getThisPageRewardAd()){
            new Remote_Device_Info().getRemoteKeyevent(deviceID, name, new Remote_Device_Info.Success() {
                @Override
                public void Success(String result) {
                    try {
                        KeyeventBean keyeventBean = new Gson().fromJson(result, KeyeventBean.class);
                        //成功
                        if (keyeventBean!=null&&keyeventBean.getIrdata()!=null){
                            // Example: irdata "38000,9000,4500," gives ["9000","4500"] and pattern
                            // {9000,4500}. Any entry that fails regexIsNumber becomes 0 rather
                            // than throwing in parseInt.
                            String[] iArray = getIrdata(keyeventBean);
                            int[] pattern = new int[iArray.length];
                            for (int i = 0; i < iArray.length; i++){
                                pattern[i] = Integer.parseInt(AppUtil.regexIsNumber(iArray[i])?iArray[i]:"0");
                            }

                            // The carrier is fixed at 38000 Hz. On a device without an emitter
                            // nothing is sent and no message is shown.
                            ConsumerIrManager mCIR = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
                            if(mCIR.hasIrEmitter()){
                                mCIR.transmit(38000,pattern);
                            }


                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // A failed key-event lookup is silent; only the progress bar from AppUtil.toPb was
                // shown.
                @Override
                public void fail(int code, String msg) {

                    }
            });
        }

    }

    /**
     * Strips a leading "38000," once and a single trailing comma, then splits on commas, leaving
     * only the pulse durations for transmit.
     */
    private static String[] getIrdata(KeyeventBean keyeventBean){
        String irdata = keyeventBean.getIrdata();
        String  irda;
        if(irdata.startsWith("38000,")){
            irda=irdata.replaceFirst("38000,","");
        }else{
            irda=irdata;
        }
        if(irda.endsWith(",")){
            irda=irda.substring(0,irda.length()-1);
        }
        return irda.split(",");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finishThis();
        } else if (id == R.id.iv_ds) {//定时
            //发送
            sendKeyEvent(ds);
            // The key is sent first; in test mode the helper is then told a non-power key was
            // pressed.
            notPowerTest();
        } else if (id == R.id.iv_fs) {//风速
            //发送
            sendKeyEvent(fs);
            notPowerTest();
        } else if (id == R.id.iv_fx) {//风向
            //发送
            sendKeyEvent(fx);
            notPowerTest();
        } else if (id == R.id.iv_bf) {//摆风
            //发送
            sendKeyEvent(bf);
            notPowerTest();
        } else if (id == R.id.iv_fl) {//风类
            //发送
            sendKeyEvent(fl);
            notPowerTest();
        } else if (id == R.id.iv_power) {
                // In test mode the power button sends nothing here; it only reports "power_test"
                // to Remote_Device_Cut_Utils.
                if ("device_test".equals(activity_type)){
                    new Remote_Device_Cut_Utils().onClickFun("power_test");
            }else{
                    // Outside test mode, when both interval() and getCsj() are true, a cancel
                    // dialog shows first and its callback plays a reward ad. Power is sent in the
                    // ad's success callback whatever isRewardItem is. In every other case power is
                    // sent at once.
                    boolean interval = new Ad_Reward_Utils().interval();
                    if (interval){
                        boolean csj = new Remote_Device_Cut_Utils().getCsj();
                        if (csj){
                            new CustomCancelDialog(mActivity,"isRespond",new Remote_Device_Cut_Utils().getTitle(),true, new CustomCancelDialog.Listener() {
                                @Override
                                public void callBack() {
                                    //显示广告
                                    new Ad_Reward_Utils().init(mActivity,new Ad_Reward_Utils.Success(){

                                        @Override
                                        public void success(boolean isRewardItem) {
                                            sendKeyEvent(power);
                                        }
                                    });
                                }
                            }).show();
                        }else{
                            sendKeyEvent(power);
                        }
                    }else{
                        sendKeyEvent(power);
                    }
            }
        } else if (id == R.id.tv_right) {
                //去测试
                new RemotePwUtils(mActivity, deviceID, beans, bn, device_model,devicetype,new RemotePwUtils.Listener(){

                    @Override
                    public void success(Intent intent) {
                        activityResult.launch(intent);
                    }
                }).toRight(tvRight);
        }
    }

    /**
     * 测试模式下，通知非电源键被点击
     */
    private void notPowerTest() {
        // Outside test mode this does nothing.
        if ("device_test".equals(activity_type))
            new Remote_Device_Cut_Utils().onClickFun("no_power_test");
    }










    /**
     * 处理Intent（从选择型号的页面跳转回来）
     */

    ActivityResultLauncher<Intent> activityResult= registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
            // Only result code 1001 whose data carries activity_type "choose_model" is acted on,
            // and getData() must then be non-null. deviceID comes from the bean's id and the title
            // from its bn. initButton then rebuilds the key numbers for the new device.
            if (result.getResultCode()==1001){


                String activity_type_intentExtra = result.getData().getStringExtra("activity_type");

                if ("choose_model".equals(activity_type_intentExtra)) {
                    BrandBean.Data data = (BrandBean.Data) result.getData().getSerializableExtra("bean");
                    deviceID = data.getId();
                    device_model = data.getBn();
                    if (device_model != null)
                        tvTitle.setText(device_model);
                    //初始化
                        initButton();
                }



            }

        }});
    /**
     * Sets result code 1 with an empty Intent before finishing. The back icon and the hardware
     * back key both come through here.
     */
    private void finishThis(){
        Intent intent = new Intent();
        setResult(1,intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it also goes through finishThis and sets the result.
        // Other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThis();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
