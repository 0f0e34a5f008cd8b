/*
 * An Android activity that works as an infrared remote for a hi-fi amplifier, turning button taps
 * into IR patterns sent through ConsumerIrManager. initView binds the buttons, then initData picks
 * a mode from the launching intent: "device_control" uses the device ID passed in, and
 * "device_test" gets the device, model and mode back from Remote_Device_Cut_Utils. Both paths end
 * in initButton, which fetches the device's key list and maps each known label to a key number
 * kept in the string fields. Each tap passes one of those numbers to sendKey, which fetches that
 * key's IR pattern and transmits it. The top-right button opens a model chooser, and choosing a
 * model replaces the device and reloads its keys.
 */
package com.yl.remote.hifi;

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

public class Remote_Control_HiFi extends VBaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private ImageView ivTvBack;
    private ImageView ivTvPower;
    private TextView tvTitle;
    private ProgressBar pb;
    private ImageView tvRight;
    /**
     * Mode string that gates sendKey and the power button; it can be replaced by the intent extra
     * in initData and again by the device_test callback.
     */
    private String activity_type = "device_control";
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
    private Activity mActivity = this;
    /**
     * Device list from the device_test callback, handed to RemotePwUtils for the model chooser; it
     * stays null in device_control mode.
     */
    private List<BrandBean.Data> beans;
    private String deviceID, bn, device_model, devicetype;
    /**
     * Key numbers sent to the server for each button. These are defaults until initButton replaces
     * each one with the 1-based position of its label in the fetched key list; a label missing
     * from the list leaves its default in place.
     */
    String power = "0";
    String source = "1";
    String menu = "2";
    String tvBack = "3";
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
     * Registered while the activity is being constructed, since the Activity Result API requires
     * registration before the activity is started; the chooser launched from tv_right reports back
     * here.
     */
    ActivityResultLauncher<Intent> activityResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only result code 1001 is acted on; other results leave the current device
                    // unchanged.
                    if(result.getResultCode()==1001) {
                        String type = result.getData().getStringExtra("activity_type");
                        if (type != null) {
                            if (type.equals("choose_model")) {
                                // Only deviceID and the title change here, while bn and beans keep
                                // their earlier values; initButton then reloads the key numbers
                                // for the new device.
                                BrandBean.Data data = (BrandBean.Data) result.getData().getSerializableExtra("bean");
                                deviceID = data.getId();
                                device_model = data.getBn();
                                if(device_model!=null) {
                                    tvTitle.setText(device_model);
                                }
                                initButton();
                            }
                        }
                    }
                }
            });

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_control_hifi_layout;
    }

    /**
     * Binds every control to this activity's onClick, so all taps go through one dispatcher.
     */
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
        // The first-use dialog shows whenever the "first_into_remote" flag is true or absent;
        // nothing in this class writes the flag.
        SharedPreferences sp = SpManager.startRead(this, LConstant.SP_NAME);
        boolean isfirst = sp.getBoolean("first_into_remote",true);
        if(isfirst){
            new RemoteFirstIntoDialog(this).show();
        }
        // requestRewardAd is a static field, so this reset on each creation also affects any other
        // code that reads it.
        Remote_Device_Cut_Utils.requestRewardAd=false;
    }

    /**
     * Runs after initView, so tvTitle, tvRight and the other views are already bound when they are
     * tinted and titled here.
     */
    @Override
    protected void initData() {
        //设置图标颜色
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(tvRight, getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(ivTvBack, getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivTvPower, getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivTvMenu, getResources().getColor(R.color.ylContentIconColor));

        ThemeUtils.RenderViewGroup(findViewById(R.id.ll_bg_1), getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderViewGroup(findViewById(R.id.ll_bg_2), getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_pd_add), getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_pd_reduce), getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_volume_add), getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_volume_reduce), getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_up), getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_right), getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_low), getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_left), getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_tv_ok), getResources().getColor(R.color.ylContentIconColor));
        // Default title, replaced by the model name when one is supplied or chosen.
        tvTitle.setText("功放");
        String type = getIntent().getStringExtra("activity_type");
        if (type != null) {
            activity_type = type;
        }

        devicetype = getIntent().getStringExtra("devicetype");

        // In device_control mode the device comes straight from intent extras and the model-switch
        // button is hidden, so the chooser cannot be opened.
        if("device_control".equals(activity_type)) {
            deviceID = getIntent().getStringExtra("deviceID");
            bn = getIntent().getStringExtra("bn");
            device_model = getIntent().getStringExtra("model");
            if(device_model!=null) {
                tvTitle.setText(device_model);
            }
            initButton();
            tvRight.setVisibility(View.GONE);
        }else if("device_test".equals(activity_type)){
            // device_test mode expects a serialized BrandBean.Data under "deviceData"; its bn is
            // kept for the chooser.
            BrandBean.Data data = (BrandBean.Data) getIntent().getSerializableExtra("deviceData");
            bn = data.getBn();

             new Remote_Device_Cut_Utils().init(this, devicetype, tvTitle, data, true, new Remote_Device_Cut_Utils.InitListener2() {
                @Override
                public void success(String deviceId, String model, String activity_type, List<BrandBean.Data> beans) {
                    // A null list from the callback does not clear a list already held.
                    if (beans != null) {
                        Remote_Control_HiFi.this.beans = beans;
                    }
                    // The callback may overwrite activity_type, which changes how sendKey and
                    // the power button gate key presses afterwards.
                    Remote_Control_HiFi.this.deviceID = deviceId;
                    Remote_Control_HiFi.this.activity_type = activity_type;
                    Remote_Control_HiFi.this.device_model = model;
                    initButton();
                }
            });
        }
    }

    /**
     * Maps the fetched key list onto the key fields. Example: a list of ["电源", "音量+", "音量-"] sets
     * power to "1", volumeAdd to "2" and volumeReduce to "3", and leaves the other fields at their
     * defaults. If a label appears twice, the later position wins.
     */
    private void initButton() {
        new Remote_Device_Info().getRemoteKeyList(deviceID, new Remote_Device_Info.Success() {
            @Override
            public void Success(String result) {
                try {
                    Gson gson = new Gson();
                    KeyListBean bean = gson.fromJson(result, KeyListBean.class);
                    // Null, unparsable or empty key lists show the same failure toast as a network
                    // failure. Parse exceptions are also printed.
                    if (bean != null && bean.getKeylist() != null && bean.getKeylist().size() > 0) {
                        for (int i = 0; i < bean.getKeylist().size(); i++) {
                            if ("电源".equals(bean.getKeylist().get(i))) {
                                power = (i+1)+"";
                            }else if ("信号源".equals(bean.getKeylist().get(i))) {
                                source = (i+1)+"";
                            }else if ("菜单".equals(bean.getKeylist().get(i))) {
                                menu = (i+1)+"";
                            }else if ("静音".equals(bean.getKeylist().get(i))) {
                                tvBack = (i+1)+"";
                            }else if ("音量+".equals(bean.getKeylist().get(i))) {
                                volumeAdd = (i+1)+"";
                            }else if ("音量-".equals(bean.getKeylist().get(i))) {
                                volumeReduce = (i+1)+"";
                            }else if ("AV".equals(bean.getKeylist().get(i))) {
                                pdAdd = (i+1)+"";
                            }else if ("3D".equals(bean.getKeylist().get(i))) {
                                pdReduce = (i+1)+"";
                            }else if ("上".equals(bean.getKeylist().get(i))) {
                                up = (i+1)+"";
                            }else if ("下".equals(bean.getKeylist().get(i))) {
                                low = (i+1)+"";
                            }else if ("左".equals(bean.getKeylist().get(i))) {
                                left = (i+1)+"";
                            }else if ("右".equals(bean.getKeylist().get(i))) {
                                right = (i+1)+"";
                            }else if ("OK".equals(bean.getKeylist().get(i))) {
                                ok = (i+1)+"";
                            }
                        }
                    } else {
                        // The request callback may not run on the main thread, so the toast is
                        // posted through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Remote_Control_HiFi.this, "获取失败", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors end in the same failure toast, and the key fields keep whatever
                    // values they held before.
                    runOnUiThread(() -> Toast.makeText(Remote_Control_HiFi.this, "获取失败", Toast.LENGTH_SHORT).show());
                }
            }

            @Override
            public void fail(int errCode, String errmessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Remote_Control_HiFi.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }


    /**
     * Sends one key. The progress bar is shown and the request made only in device_control mode or
     * when getThisPageRewardAd returns true; otherwise the tap does nothing here. The key is the
     * string key number, which the server resolves against deviceID.
     */
    private void sendKey(String key) {
        if("device_control".equals(activity_type)||(new Remote_Device_Cut_Utils(this).getThisPageRewardAd())) { //先看了激励才有权操作
            AppUtil.toPb(this, pb);
        }
        if("device_control".equals(activity_type)||(new Remote_Device_Cut_Utils(this).getThisPageRewardAd())) { //先看了激励才有权操作
            new Remote_Device_Info().getRemoteKeyevent(deviceID, key, new Remote_Device_Info.Success() {
                @Override
                public void Success(String result) {
                    try {

                        Gson gson = new Gson();
                        KeyeventBean bean = gson.fromJson(result, KeyeventBean.class);
                        if (bean != null && bean.getIrdata() != null) {

                            // Splits the pattern text into tokens, each meant to be one duration
                            // for ConsumerIrManager.transmit.
                            String[] tokens = getIrdata(bean);
                            int[] mIrCommand = new int[tokens.length];
                            for (int i = 0; i < tokens.length; i++) {
                                // Tokens that fail AppUtil.regexIsNumber become 0 instead of
                                // throwing, so the pattern keeps its length. Example: tokens
                                // ["9000", "4500", "x"] give {9000, 4500, 0}.
                                mIrCommand[i] = Integer.parseInt(AppUtil.regexIsNumber(tokens[i]) ? tokens[i] : "0");
                            }
                            ConsumerIrManager mCIR = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
                            // On devices without an IR emitter, nothing is transmitted and no
                            // message is shown.
                            if (mCIR.hasIrEmitter()) {
                                // 38000 is the carrier frequency in hertz; the int array holds the
                                // on/off durations that ConsumerIrManager expects.
                                mCIR.transmit(38000, mIrCommand);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or transmit exception is only printed.
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(int errCode, String errmessage) {

                }
            });
        }
    }

    /**
     * Normalizes the pattern text before it is split. Example: "38000,9000,4500,560," loses its
     * leading "38000," and its trailing comma to become "9000,4500,560", then splits into three
     * tokens. The leading frequency is removed so that it is not sent as a duration.
     */
    private static String[] getIrdata(KeyeventBean bean) {
        String irdata = bean.getIrdata();
        // replaceFirst takes a regex, but "38000," has no special characters, so it matches
        // literally.
        if (irdata.startsWith("38000,")) {
            irdata = irdata.replaceFirst("38000,", "");
        }
        if (irdata.endsWith(",")) {
            irdata = irdata.substring(0, irdata.length() - 1);
        }
        return irdata.split(",");
    }

    /**
     * Buttons other than back and power send their key and then report "no_power_test" in test
     * mode, so Remote_Device_Cut_Utils can tell the power key apart from the others.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finishThis();
        } else if (id == R.id.iv_tv_back) {
            sendKey(tvBack);
        } else if (id == R.id.iv_tv_power) {
            // In device_test mode the power button only reports "power_test" to
            // Remote_Device_Cut_Utils and sends no key from here.
            if("device_test".equals(activity_type)) {
                new Remote_Device_Cut_Utils().onClickFun("power_test");
            }else{
                // When Ad_Reward_Utils().interval() and getCsj() both return true, a dialog is
                // shown first. Confirming it runs a reward ad, and power is sent in its success
                // callback whatever isReward is. In every other case, power is sent at once.
                if(new Ad_Reward_Utils().interval()){
                    boolean isSuccess = new Remote_Device_Cut_Utils().getCsj();
                    if(isSuccess) {
                        CustomCancelDialog customCancelDialog = new CustomCancelDialog(mActivity, "isRespond", new Remote_Device_Cut_Utils().getTitle(), true, new CustomCancelDialog.Listener() {
                            @Override
                            public void callBack() {
                                new Ad_Reward_Utils().init(mActivity, new Ad_Reward_Utils.Success() {
                                    @Override
                                    public void success(boolean isReward) {
                                        sendKey(power);
                                    }
                                });
                            }
                        });
                        customCancelDialog.show();
                    }else{
                        sendKey(power);
                    }
                }else{
                    sendKey(power);
                }
            }
        } else if (id == R.id.iv_tv_menu) {
            sendKey(menu);
            notPowerTest();
        } else if (id == R.id.iv_pd_add) {
            sendKey(pdAdd);
            notPowerTest();
        } else if (id == R.id.iv_pd_reduce) {
            sendKey(pdReduce);
            notPowerTest();
        } else if (id == R.id.iv_volume_add) {
            sendKey(volumeAdd);
            notPowerTest();
        } else if (id == R.id.iv_volume_reduce) {
            sendKey(volumeReduce);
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
            // RemotePwUtils receives the current device state and hands back an Intent, which goes
            // through activityResult so the chosen model returns to the callback registered above.
            RemotePwUtils remotePwUtils = new RemotePwUtils(this, deviceID, beans, bn, device_model, devicetype, new RemotePwUtils.Listener() {
                @Override
                public void success(Intent intent) {
                    activityResult.launch(intent);
                }
            });
            remotePwUtils.toRight(tvRight);
        }
    }

    /**
     * Only has an effect in device_test mode.
     */
    private void notPowerTest() {
        if("device_test".equals(activity_type)) {
            new Remote_Device_Cut_Utils().onClickFun("no_power_test");
        }
    }

    /**
     * Returns result code 1 with an empty Intent to the caller before closing.
     */
    private void finishThis() {
        Intent intent = new Intent();
        setResult(1,intent);
        finish();
    }

    /**
     * The hardware back key goes through finishThis, so the caller gets the same result as from
     * the on-screen back button; returning true consumes the event so the default back handling
     * does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThis();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
