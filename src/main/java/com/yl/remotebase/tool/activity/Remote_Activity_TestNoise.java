/*
 * Shows a live noise meter. initData creates a NoiseRecorder with this activity's handler and
 * starts recording, and onDestroy stops it. The handler reacts only to messages whose what is 0
 * and whose obj holds a decibel reading as text. It parses that text, shows it as a whole number
 * with "DB" and rotates the pointer image to match.
 */
package com.yl.remotebase.tool.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.yl.remotebase.R;
import com.yl.remotebase.tool.noise.recorder.NoiseRecorder;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.LogK;

/**
 * 测噪音
 */
public class Remote_Activity_TestNoise extends VBaseActivity {
    ImageView ivBack;
    ImageView ivPointer;
    ImageView ivStart;
    TextView tvDb;

    /**
     * Last reading shown, in decibels; it stays 0 until the first message arrives.
     */
    private float decibel=0;

    private NoiseRecorder media;
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0){
                // A "-Infinity" reading is shown as 0 rather than passed to the parser.
                if ("-Infinity".equals(msg.obj.toString())){
                    decibel=0;
                }else {
                    decibel=Float.parseFloat(msg.obj.toString());
                }
                LogK.e("decibel="+decibel);
                // The cast drops the fraction, so 57.9 is shown as "57DB".
                tvDb.setText((int) decibel +"DB");

                // The pointer turns about a point 87.5% across its width and halfway down its
                // height.
                ivPointer.setPivotX(ivPointer.getWidth() / 10f*8.75f);
                ivPointer.setPivotY(ivPointer.getHeight() / 2);
                // Maps 0–120 dB onto 0–180 degrees, so 60 dB gives 90 degrees; readings above 120
                // turn it past 180.
                ivPointer.animate().rotation(decibel/120*180);

            }
        }
    };
    int rotation=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setImmersionBar(false);
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_test_noise;
    }

    @Override
    protected void initView() {
        ivBack=findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        ivPointer=findViewById(R.id.iv_pointer);

        ivStart=findViewById(R.id.iv_start);
        ivStart.setOnClickListener(this::onClick);

        tvDb=findViewById(R.id.tv_db);
    }

    @Override
    protected void initData() {
        media=new NoiseRecorder(handler);
        media.startRecord();

        Ad_Screen_Utils ad=new Ad_Screen_Utils();
        ad.init(this);
    }

    public void onClick(View v) {
        int vid=v.getId();
        if (vid==R.id.iv_back){
            finish();
        }
        else if (vid==R.id.iv_start){
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // media is still null if the activity is destroyed before initData has run.
        if (media!=null){
            media.stopRecord();
        }

    }
}
