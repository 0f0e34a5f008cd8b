/*
 * Turns the phone into an infrared remote for a TV: each on-screen button looks up a key id for
 * the current device, fetches that key's IR pattern and transmits it through ConsumerIrManager.
 * initData reads the intent's activity_type: "device_control" takes deviceID straight from the
 * extras, while "device_test" has Remote_Device_Cut_Utils resolve the device asynchronously.
 * Either path ends in initButton, which loads the device's key list and rewrites the key-id fields
 * by label. onClick passes those ids to sendKey, whose gating and test reporting both depend on
 * activity_type. The tv_right chooser returns a new device through activityResult, which replaces
 * deviceID and reloads the key ids.
 */
package com.yl.remote.box;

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

public class Remote_Control_Box extends VBaseActivity implements View.OnClickListener {
    private ProgressBar pb;
    /**
     * Defaults to control mode, kept when the intent carries no "activity_type" extra.
     */
    private String activity_type = "device_control";
    /**
     * Remote device id used by both the key-list and key-event requests; it stays null in test
     * mode until the init callback supplies it.
     */
    private String deviceID;
    private String device_model;
    private String devicetype;
    /**
     * Passed on to RemotePwUtils when the tv_right chooser is opened.
     */
    private String bn;
    /**
     * Held so that the dialog and ad callbacks in onClick can reach the activity from inside
     * anonymous classes.
     */
    private Activity mActivity=this;
    /**
     * Filled only by the test-mode init callback, and only when it delivers a non-null list;
     * otherwise RemotePwUtils receives null.
     */
    private List<BrandBean.Data> beans;

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_control_box_layout;
    }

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
    private ImageView ivTvUp;
    private ImageView ivTvLeft;
    private ImageView ivTvOk;
    private ImageView ivTvRight;
    private ImageView ivTvLow;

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

        // The flag is only read here, so the first-use dialog appears whenever the stored value is
        // true or missing.
        SharedPreferences spRead = SpManager.startRead(this, LConstant.SP_NAME);
        boolean first_into_remote = spRead.getBoolean("first_into_remote", true);
        if (first_into_remote) {
            new RemoteFirstIntoDialog(this).show();
        }
        // Clears the shared static flag each time the screen's views are set up.
        Remote_Device_Cut_Utils.requestRewardAd=false;
    }

    /**
     * Tints the icons, then picks the mode from the intent; the key ids are loaded only after
     * deviceID is known.
     */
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
        // Generic title, shown until a device model is available.
        tvTitle.setText("电视");

        String activity_type_temp = getIntent().getStringExtra("activity_type");
        // A null extra must not overwrite the default, because every mode check below compares
        // against activity_type.
        if (activity_type_temp != null) activity_type = activity_type_temp;
        devicetype = getIntent().getStringExtra("devicetype");
        if ("device_control".equals(activity_type)) {
            deviceID = getIntent().getStringExtra("deviceID");
            bn = getIntent().getStringExtra("bn");
            device_model = getIntent().getStringExtra("model");
            if (device_model != null) {
                tvTitle.setText(device_model);
            }
            initButton();
            // The chooser button is hidden in control mode, so the activityResult path is
            // reachable only from the other modes.
            tvRight.setVisibility(View.GONE);
        } else if ("device_test".equals(activity_type)) {
            // The test path expects a serialized "deviceData" extra and takes bn from it before
            // the asynchronous init starts.
            BrandBean.Data deviceData = (BrandBean.Data) getIntent().getSerializableExtra("deviceData");
            bn=deviceData.getBn();
            // Buttons pressed before success() runs use a null deviceID; the callback also
            // replaces activity_type with whatever mode it reports.
            new Remote_Device_Cut_Utils().init(this, devicetype, tvTitle, deviceData, true, new Remote_Device_Cut_Utils.InitListener2() {
                @Override
                public void success(String deviceID, String device_model, String activity_type, List<BrandBean.Data> beans) {
                    if (beans != null) {
                        Remote_Control_Box.this.beans = beans;
                    }
                    Remote_Control_Box.this.deviceID = deviceID;
                    Remote_Control_Box.this.activity_type = activity_type;
                    Remote_Control_Box.this.device_model = device_model;
                    initButton();
                }
            });
        }
    }

    /**
     * Key ids sent to the server as strings, used until initButton replaces them with the 1-based
     * position of the matching label in the device's key list.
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
     * Requests the key list for deviceID and maps each known label to its position. For example,
     * the list ["电源","音量+","上"] yields power="1", volumeAdd="2" and up="3". Labels not in the list
     * keep their previous ids, and unknown labels are ignored.
     */
    private void initButton() {
        Remote_Device_Info device_info = new Remote_Device_Info();
        device_info.getRemoteKeyList(deviceID, new Remote_Device_Info.Success() {
            @Override
            public void Success(String str) {
                try {
                    Gson gson = new Gson();
                    KeyListBean bean = gson.fromJson(str, KeyListBean.class);
                    // A null or empty key list changes no ids and only shows the failure toast.
                    if (bean != null && bean.getKeylist() != null && bean.getKeylist().size() > 0) {
                        for (int i = 0; i < bean.getKeylist().size(); i++) {
                            if ("电源".equals(bean.getKeylist().get(i))) {
                                // Positions are 1-based, so the first list entry becomes "1" and
                                // not "0".
                                power = "" + (i + 1);
                            } else if ("信号源".equals(bean.getKeylist().get(i))) {
                                source = "" + (i + 1);
                            } else if ("菜单".equals(bean.getKeylist().get(i))) {
                                menu = "" + (i + 1);
                            } else if ("返回".equals(bean.getKeylist().get(i))) {
                                tvBack = "" + (i + 1);
                            } else if ("首页".equals(bean.getKeylist().get(i))) {
                                home = "" + (i + 1);
                            } else if ("音量+".equals(bean.getKeylist().get(i))) {
                                volumeAdd = "" + (i + 1);
                            } else if ("音量-".equals(bean.getKeylist().get(i))) {
                                volumeReduce = "" + (i + 1);
                            } else if ("频道+".equals(bean.getKeylist().get(i))) {
                                pdAdd = "" + (i + 1);
                            } else if ("频道-".equals(bean.getKeylist().get(i))) {
                                pdReduce = "" + (i + 1);
                            } else if ("上".equals(bean.getKeylist().get(i))) {
                                up = "" + (i + 1);
                            } else if ("下".equals(bean.getKeylist().get(i))) {
                                low = "" + (i + 1);
                            } else if ("左".equals(bean.getKeylist().get(i))) {
                                left = "" + (i + 1);
                            } else if ("右".equals(bean.getKeylist().get(i))) {
                                right = "" + (i + 1);
                            } else if ("OK".equals(bean.getKeylist().get(i))) {
                                ok = "" + (i + 1);
                            }
                        }
                    } else {
                        // Toasts are posted through runOnUiThread so they reach the UI thread
                        // whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Remote_Control_Box.this, "获取失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON is caught here. Any ids assigned before the exception keep
                    // their new values.
                    runOnUiThread(() -> Toast.makeText(Remote_Control_Box.this, "获取失败", Toast.LENGTH_SHORT).show());
                }
            }

            @Override
            public void fail(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Remote_Control_Box.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    /**
     * Fetches the IR pattern for keyId on deviceID and transmits it. Nothing is sent unless the
     * screen is in control mode or Remote_Device_Cut_Utils reports the page's reward ad as
     * granted.
     */
    private void sendKey(String keyId) {
        if ("device_control".equals(activity_type) || new Remote_Device_Cut_Utils(this).getThisPageRewardAd()) AppUtil.toPb(this, pb);
        // Repeats the same condition, so the progress bar and the request appear together or not
        // at all.
        if ("device_control".equals(activity_type) || new Remote_Device_Cut_Utils(this).getThisPageRewardAd()) new Remote_Device_Info().getRemoteKeyevent(deviceID, keyId, new Remote_Device_Info.Success() {
            @Override
            public void Success(String str) {
                try {
                    Gson gson = new Gson();
                    KeyeventBean bean = gson.fromJson(str, KeyeventBean.class);
                    if (bean != null && bean.getIrdata() != null) {
                        String[] irdata = getIrdata(bean);
                        int[] irArr = new int[irdata.length];
                        for (int i = 0; i < irdata.length; i++) {
                            // Entries that fail the numeric check become 0 rather than throwing,
                            // so the pattern length is preserved. For example, the entries 9000,
                            // x, 560 become {9000, 0, 560}.
                            irArr[i] = Integer.parseInt(AppUtil.regexIsNumber(irdata[i]) ? irdata[i] : "0");
                        }

                        ConsumerIrManager irService = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
                        boolean hasIr = irService.hasIrEmitter();
                        if (hasIr) {
                            // Sends with a fixed 38000 Hz carrier. The array is the on/off
                            // durations of the pattern in microseconds, and on a device with no
                            // emitter the key is dropped silently.
                            irService.transmit(38000, irArr);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An empty handler, so a failed key-event request gives the user no feedback.
            @Override
            public void fail(int code, String msg) {
            }
        });
    }

    /**
     * Normalises the raw comma-separated irdata before parsing. For example,
     * "38000,9000,4500,560," loses the leading frequency and the trailing comma, giving
     * ["9000","4500","560"].
     */
    private static String[] getIrdata(KeyeventBean bean) {
        String irData = bean.getIrdata();
        // The prefix is removed only when it starts the string, so a pattern without it is passed
        // through unchanged.
        if (irData.startsWith("38000,")){
            irData = irData.replaceFirst("38000,", "");
        }

        if (irData.endsWith(",")) {
            irData = irData.substring(0, irData.length() - 1);
        }
        return irData.split(",");
    }


    /**
     * Routes every button on the screen. Each navigation and volume button sends its key and then
     * reports a non-power press in test mode.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finishThis();
        } else if (id == R.id.iv_tv_back) {
            sendKey(tvBack);
        } else if (id == R.id.iv_tv_power) {
            // In test mode the power button only reports "power_test" and sends no key.
            if ("device_test".equals(activity_type)) {
                new Remote_Device_Cut_Utils().onClickFun("power_test");
            } else if(new Ad_Reward_Utils().interval()&& new Remote_Device_Cut_Utils().getCsj()){
                new CustomCancelDialog(mActivity, "isRespond", new Remote_Device_Cut_Utils().getTitle(), true, new CustomCancelDialog.Listener() {
                    @Override
                    public void callBack() {
                        new Ad_Reward_Utils().init(mActivity, new Ad_Reward_Utils.Success() {
                            @Override
                            public void success(boolean csjIsOk) {
                                sendKey(power);
                            }
                        });
                    }
                }).show();
            }else {
                sendKey(power);
            }
        } else if (id == R.id.iv_tv_menu) {
            sendKey(menu);
            // Called after sendKey, so in test mode the press is reported even when sendKey's gate
            // sent nothing.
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
            // RemotePwUtils builds the chooser intent from the current device state, and it is
            // launched through activityResult so the choice returns to this screen.
            RemotePwUtils remotePwUtils = new RemotePwUtils(this, deviceID, beans, bn,device_model, devicetype, new RemotePwUtils.Listener() {
                @Override
                public void success(Intent intent) {
                    activityResult.launch(intent);
                }
            });
            remotePwUtils.toRight(tvRight);
        }
    }

    /**
     * Tells Remote_Device_Cut_Utils about a press on any key other than power; outside test mode
     * it does nothing.
     */
    private void notPowerTest() {
        if ("device_test".equals(activity_type)) {
            new Remote_Device_Cut_Utils().onClickFun("no_power_test");
        }
    }

    /**
     * Registered in a field initializer so it exists before the activity starts, which
     * registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> activityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Only result code 1001 with activity_type "choose_model" switches device. In that
            // case the returned bean supplies the new id and title, and the key ids are reloaded.
            if (result.getResultCode() == 1001) {
                String activity_type = result.getData().getStringExtra("activity_type");
                if (activity_type != null && activity_type.equals("choose_model")) {
                    BrandBean.Data bean = (BrandBean.Data) result.getData().getSerializableExtra("bean");
                    deviceID = bean.getId();
                    // The title comes from the bean's bn value, not from a separate model field.
                    device_model = bean.getBn();
                    if (device_model != null) {
                        tvTitle.setText(device_model);
                    }
                    initButton();
                }
            }
        }
    });

    /**
     * Sets result code 1 with an empty intent before finishing, so the caller sees the same result
     * from the back icon and the hardware back key.
     */
    private void finishThis(){
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and routes it through finishThis so that the result is set. Other
        // keys keep the default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finishThis();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
