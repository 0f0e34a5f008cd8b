/*
 * Presents a set of tool shortcuts and a feed ad. initData binds six image buttons to onClick:
 * four open a tool screen directly, while the noise and countdown tools first request permissions
 * with codes 1001 and 1002. onPermissionsResult then opens the screen matching the code it is
 * given. The feed ad under the tag "remote_utils" is drawn into its container on each resume and
 * cancelled by the same tag on pause.
 */
package com.yl.remotebase.fragment;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yl.remotebase.R;
import com.yl.remotebase.tool.activity.Remote_Activity_Calendar;
import com.yl.remotebase.tool.activity.Remote_Activity_Compass;
import com.yl.remotebase.tool.activity.Remote_Activity_CountDown;
import com.yl.remotebase.tool.activity.Remote_Activity_Random_Number;
import com.yl.remotebase.tool.activity.Remote_Activity_TestNetWork;
import com.yl.remotebase.tool.activity.Remote_Activity_TestNoise;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.base.VBaseFragment;

public class Remote_F_Utils extends VBaseFragment {

    /**
     * Reused by every branch that opens a screen; it holds only the last intent started.
     */
    Intent intent;
    /**
     * Permission set for the pending request, replaced on each permission-gated tap.
     */
    String[] per;
    int requestCode = 1000;

    ImageView ivTestNetwork;
    ImageView ivTestNoise;
    ImageView ivCompass;
    ImageView ivCountDown;
    ImageView ivCalendar;
    ImageView ivRandomNumber;

    FrameLayout mFeedContainer;

    @Override
    public int getLayoutResId() {
        return R.layout.remote_f_utils;
    }

    @Override
    public void initData(View view) {
        ivTestNetwork = view.findViewById(R.id.iv_test_network);
        ivTestNetwork.setOnClickListener(this::onClick);
        ivTestNoise = view.findViewById(R.id.iv_test_noise);
        ivTestNoise.setOnClickListener(this::onClick);
        ivCompass = view.findViewById(R.id.iv_compass);
        ivCompass.setOnClickListener(this::onClick);
        ivCountDown = view.findViewById(R.id.iv_count_down);
        ivCountDown.setOnClickListener(this::onClick);
        ivCalendar = view.findViewById(R.id.iv_calendar);
        ivCalendar.setOnClickListener(this::onClick);
        ivRandomNumber = view.findViewById(R.id.iv_random_number);
        ivRandomNumber.setOnClickListener(this::onClick);


        // Container that the feed ad is drawn into on resume.
        mFeedContainer = view.findViewById(R.id.m_feed_container);

        view.findViewById(R.id.view_space).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LApp.getInstance().getSpaceHeight()));
    }

    @Override
    public void onResume() {
        super.onResume();
        //加载广告
        new Ad_Feed_Utils().show_ad(getActivity(),mFeedContainer, "remote_utils");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same tag that show_ad received in onResume, pairing each show with a cancel.
        Ad_Feed_Utils.cancelTag("remote_utils");
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_test_network) {
            intent = new Intent(getActivity(), Remote_Activity_TestNetWork.class);
            startActivity(intent);
        } else if (id == R.id.iv_test_noise) {
            // Storage and microphone access are requested together, and the noise screen opens
            // only through onPermissionsResult with code 1001.
            per = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
            };
            requestPermission(per, 1001, true, "为了获取您周围的环境噪音情况和临时缓存分贝数据，我们需要获取您的录音权限和文件存储权限。");
        } else if (id == R.id.iv_compass) {
            intent = new Intent(getActivity(), Remote_Activity_Compass.class);
            startActivity(intent);
        } else if (id == R.id.iv_count_down) {
            // Calendar write and read access are requested together, and the countdown screen
            // opens only through onPermissionsResult with code 1002.
            per = new String[]{
                    Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_CALENDAR
            };
            requestPermission(per, 1002, true, "为了添加日历提醒事件，我们需要获取您的日历读取和修改权限");
        } else if (id == R.id.iv_calendar) {
            intent = new Intent(getActivity(), Remote_Activity_Calendar.class);
            startActivity(intent);
        } else if (id == R.id.iv_random_number) {
            intent = new Intent(getActivity(), Remote_Activity_Random_Number.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onPermissionsResult(int requestCode) {
        super.onPermissionsResult(requestCode);
        // Codes here must match the ones passed to requestPermission in onClick; 1003 also opens
        // the noise screen, and any other code does nothing.
        switch (requestCode) {
            case 1001://噪音
                intent = new Intent(getActivity(), Remote_Activity_TestNoise.class);
                startActivity(intent);
                break;
            case 1002://日历
                intent = new Intent(getActivity(), Remote_Activity_CountDown.class);
                startActivity(intent);
                break;
            case 1003:
                intent = new Intent(getActivity(), Remote_Activity_TestNoise.class);
                startActivity(intent);
                break;
        }
    }
}
