/*
 * Drives a light through the phone's infrared emitter: it loads the device's key list, maps each
 * on-screen button to a key number, then fetches that key's IR code and transmits it. initData
 * picks between direct control and a test flow in which Remote_Device_Cut_Utils supplies the
 * device id, model and mode through a callback before initButton runs. The key-number fields
 * shared by initButton and onClick start with defaults and are replaced once the key list arrives.
 * A model picked in the screen opened from the title-bar right icon comes back through
 * activityResult, which updates deviceID and reloads the keys.
 */
package com.yl.remote.light;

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

public class Remote_Control_Light extends VBaseActivity implements View.OnClickListener {
    private ImageView ivBack,ivOff, ivOn, ivOne, ivTwo, ivThree, ivFour;
    private TextView tvTitle;
    /**
     * activity_type defaults to "device_control" and keeps that value unless the intent or the
     * test callback replaces it; sendKeyEvent, onClick and notPowerTest all branch on it.
     */
    private String activity_type = "device_control",deviceID,bn,device_model,devicetype;
    /**
     * Set only from the test-mode callback, and then only when it is non-null; it is handed to
     * RemotePwUtils from the title-bar right icon.
     */
    private List<BrandBean.Data> beans;
    private Activity mActivity = this;
    private ProgressBar pb;
    private FrameLayout mFeedContainer;
    private ImageView tvRight;

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_light_layout;
    }

    @Override
    protected void initView() {
        // Every button, the back icon and the right icon share this activity's onClick, which
        // dispatches on the view id.
        ivBack = findViewById(R.id.iv_back);
        ivOff = findViewById(R.id.iv_off);
        ivOn = findViewById(R.id.iv_on);
        ivOne = findViewById(R.id.iv_one);
        ivTwo = findViewById(R.id.iv_two);
        ivThree = findViewById(R.id.iv_three);
        ivFour = findViewById(R.id.iv_four);
        ivBack.setOnClickListener(this);
        ivOff.setOnClickListener(this);
        ivOn.setOnClickListener(this);
        ivOne.setOnClickListener(this);
        ivTwo.setOnClickListener(this);
        ivThree.setOnClickListener(this);
        ivFour.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        mFeedContainer = findViewById(R.id.m_feed_container);
        pb = findViewById(R.id.pb);
        tvRight = findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);
        SpManager sp = SpManager.startRead(this, LConstant.SP_NAME);
        // The preference defaults to true, and this class only reads it, so the first-run dialog
        // appears until other code stores false.
        boolean first_into_remote = sp.getBoolean("first_into_remote", true);
        if (first_into_remote) {
            new RemoteFirstIntoDialog(this).show();
        }
        // The static flag is cleared each time this screen is built, so a reward-ad state from an
        // earlier screen does not carry over.
        Remote_Device_Cut_Utils.requestRewardAd = false;
    }

    @Override
    protected void initData() {

        tvTitle.setText("电灯");
        ThemeUtils.RenderIcon(ivBack,getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(tvRight,getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(ivOne,getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivTwo,getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivThree,getResources().getColor(R.color.ylContentIconColor));
        ThemeUtils.RenderIcon(ivFour,getResources().getColor(R.color.ylContentIconColor));


        // A missing extra leaves the default mode in place, so an intent with no "activity_type"
        // behaves as direct control.
        String type = getIntent().getStringExtra("activity_type");
        if (type != null) {
            activity_type = type;
        }
        devicetype = getIntent().getStringExtra("devicetype");

        // Direct control takes the device id, brand and model from the intent and loads keys
        // immediately, and it hides the right icon; test mode must wait for the callback below
        // before deviceID is known.
        if ("device_control".equals(activity_type)) {
            deviceID = getIntent().getStringExtra("deviceID");
            bn = getIntent().getStringExtra("bn");
            String model = getIntent().getStringExtra("model");
            device_model = model;
            if (model != null) {
                tvTitle.setText(model);
            }
            initButton();
            tvRight.setVisibility(View.GONE);
        } else if ("device_test".equals(activity_type)) {
            // Test mode expects a Serializable BrandBean.Data under "deviceData"; its brand is
            // kept in bn for RemotePwUtils.
            BrandBean.Data deviceData = (BrandBean.Data) getIntent().getSerializableExtra("deviceData");
            bn = deviceData.getBn();
            new Remote_Device_Cut_Utils().init(this, devicetype, tvTitle, deviceData, true, new Remote_Device_Cut_Utils.InitListener2() {
                @Override
                public void success(String deviceID_cut, String model_cut, String type_cut, List<BrandBean.Data> devBeans) {
                    // A null list keeps any earlier beans; the id, model and mode from the
                    // callback always replace the current ones before keys are reloaded.
                    if (devBeans != null) {
                        beans = devBeans;
                    }
                    deviceID = deviceID_cut;
                    activity_type = type_cut;
                    device_model = model_cut;
                    initButton();

                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The feed ad is requested with the tag "light", and onPause cancels by that same tag, so
        // both strings must stay equal.
        Ad_Feed_Utils ad_feed_utils = new Ad_Feed_Utils();
        ad_feed_utils.show_ad(this, mFeedContainer, "light");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Ad_Feed_Utils.cancelTag("light");
    }

    /**
     * Fallback key numbers used until initButton resolves the real ones; each is a string because
     * getRemoteKeyevent takes the key as text.
     */
    String on = "0", off = "1", one = "2", two = "3", three = "4", four = "5";

    /**
     * Fetches the device's key list and rewrites each key field with its one-based position in
     * that list, matched by label. For example, a list of 关, 开, 1 gives off "1", on "2" and one
     * "3". Labels not found keep their earlier values, including values left from a previously
     * loaded model.
     */
    private void initButton() {
        Remote_Device_Info remote_controller = new Remote_Device_Info();
        remote_controller.getRemoteKeyList(deviceID, new Remote_Device_Info.Success() {
            @Override
            public void Success(String t) {
                try {
                    KeyListBean keyListBean = new Gson().fromJson(t, KeyListBean.class);
                    // An empty or unparseable key list leaves every key field unchanged and only
                    // shows a toast; a JSON parse error goes to the catch and shows nothing.
                    if (keyListBean != null && keyListBean.getKeylist() != null && keyListBean.getKeylist().size() > 0) {
                        for (int i = 0; i < keyListBean.getKeylist().size(); i++) {
                            if ("开".equals(keyListBean.getKeylist().get(i))) {
                                on = (i + 1) + "";
                            } else if ("关".equals(keyListBean.getKeylist().get(i))) {
                                off = (i + 1) + "";
                            } else if ("1".equals(keyListBean.getKeylist().get(i))) {
                                one = (i + 1) + "";
                            } else if ("2".equals(keyListBean.getKeylist().get(i))) {
                                two = (i + 1) + "";
                            } else if ("3".equals(keyListBean.getKeylist().get(i))) {
                                three = (i + 1) + "";
                            } else if ("4+".equals(keyListBean.getKeylist().get(i))) {
                                four = (i + 1) + "";
                            }
                        }
                    } else {
                        // The callback may not run on the main thread, so the toast is posted with
                        // runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Remote_Control_Light.this, "获取失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Remote_Control_Light.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 发送按键
     *
     * @param key 按键编号
     */
    private void sendKeyEvent(String key) {
        // Keys are sent only in direct control, or in test mode when Remote_Device_Cut_Utils
        // reports this page's reward ad as granted; the same test is repeated so the progress bar
        // and the request follow one rule.
        if ("device_control".equals(activity_type) || new Remote_Device_Cut_Utils(this).getThisPageRewardAd()) {
            AppUtil.toPb(this, pb);
        }
        if ("device_control".equals(activity_type) || new Remote_Device_Cut_Utils(this).getThisPageRewardAd()) {
            Remote_Device_Info remote_controller = new Remote_Device_Info();
            remote_controller.getRemoteKeyevent(deviceID, key, new Remote_Device_Info.Success() {
                @Override
                public void Success(String t) {
                    try {
                        KeyeventBean keyeventBean = new Gson().fromJson(t, KeyeventBean.class);
                        if (keyeventBean != null && keyeventBean.getIrdata() != null) {
                            String[] ir = getIrdata(keyeventBean);
                            // Entries that AppUtil.regexIsNumber rejects become 0 rather than
                            // aborting; a number too large for an int makes parseInt throw, and
                            // the catch then skips the transmission.
                            int[] pattern = new int[ir.length];
                            for (int i = 0; i < ir.length; i++) {
                                pattern[i] = Integer.parseInt(AppUtil.regexIsNumber(ir[i]) ? ir[i] : "0");
                            }
                            ConsumerIrManager mCIR = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
                            if (mCIR.hasIrEmitter()) {
                                // transmit takes the carrier frequency in hertz and the
                                // alternating on/off durations; the frequency here is fixed, which
                                // is why getIrdata strips the same value from the front of the
                                // code.
                                mCIR.transmit(38000, pattern);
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
     * Turns the comma-separated IR string into duration tokens: a leading "38000," and one
     * trailing comma are removed before splitting. For example, "38000,9000,4500," becomes
     * ["9000", "4500"].
     */
    private static String[] getIrdata(KeyeventBean keyeventBean) {
        String irdata = keyeventBean.getIrdata();
        if (irdata.startsWith("38000,")) {
            irdata = irdata.replaceFirst("38000,", "");
        }
        if (irdata.endsWith(",")) {
            irdata = irdata.substring(0, irdata.length() - 1);
        }
        return irdata.split(",");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finishThis();
        } else if (id == R.id.iv_off) {
            sendKeyEvent(off);
            notPowerTest();
        } else if (id == R.id.iv_on) {
            // In test mode the on button sends nothing here and only reports a power test to
            // Remote_Device_Cut_Utils, while the other keys both send and report a non-power test.
            if ("device_test".equals(activity_type)) {
                new Remote_Device_Cut_Utils().onClickFun("power_test");
            } else {
                // When the reward-ad interval and the getCsj flag both allow it, the on key is
                // sent only after the dialog is confirmed and the reward ad reports back; the
                // boolean it reports is not checked.
                if (new Ad_Reward_Utils().interval() && new Remote_Device_Cut_Utils().getCsj()) {
                    new CustomCancelDialog(mActivity, "isRespond", new Remote_Device_Cut_Utils().getTitle(), true, new CustomCancelDialog.Listener() {
                        @Override
                        public void callBack() {
                            new Ad_Reward_Utils().init(mActivity, new Ad_Reward_Utils.Success() {
                                @Override
                                public void success(boolean aBoolean) {
                                    sendKeyEvent(on);
                                }
                            });
                        }
                    }).show();
                } else {
                    sendKeyEvent(on);
                }
            }
        } else if (id == R.id.iv_one) {
            sendKeyEvent(one);
            notPowerTest();
        } else if (id == R.id.iv_two) {
            sendKeyEvent(two);
            notPowerTest();
        } else if (id == R.id.iv_three) {
            sendKeyEvent(three);
            notPowerTest();
        } else if (id == R.id.iv_four) {
            sendKeyEvent(four);
            notPowerTest();
        }else if (id == R.id.tv_right){
            // RemotePwUtils builds the intent for the model screen, and the result returns through
            // activityResult.
            RemotePwUtils remotePwUtils = new RemotePwUtils(this,deviceID,beans,bn,device_model,devicetype,new RemotePwUtils.Listener() {
                @Override
                public void success(Intent intent) {
                    activityResult.launch(intent);
                }
            });
            remotePwUtils.toRight(tvRight);
        }
    }
    /**
     * Reports a non-power key press, but only in test mode; direct control does nothing here.
     */
    private void notPowerTest() {
        if ("device_test".equals(activity_type)) {
            new Remote_Device_Cut_Utils().onClickFun("no_power_test");
        }
    }

    /**
     * Finishes with result code 1 and an empty intent, whether the back icon or the hardware back
     * key was used.
     */
    private void finishThis() {
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so the result code is always set before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThis();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. A result of 1001 whose "activity_type" is "choose_model"
     * replaces the device id and model from the returned bean and reloads its key list; any other
     * result is ignored.
     */
    ActivityResultLauncher<Intent> activityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == 1001) {
                //选择型号返回
                String type = result.getData().getStringExtra("activity_type");
                if (type != null && type.equals("choose_model")) {
                    BrandBean.Data bean = (BrandBean.Data) result.getData().getSerializableExtra("bean");
                    deviceID = bean.getId();
                    // The title shows the bean's brand field as the model name, and it keeps the
                    // old title when that field is null.
                    device_model = bean.getBn();
                    if (device_model != null) {
                        tvTitle.setText(device_model);
                    }
                    initButton();
                }
            }
        }
    });
}
