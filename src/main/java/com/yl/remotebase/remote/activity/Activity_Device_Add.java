/*
 * Passes straight on to brand selection: as soon as initData runs it starts
 * Activity_Device_Add_Brand, forwarding its type extra as json and its devicetype extra unchanged.
 * The iv_use_next button starts the same picker again, and the back icon closes the screen. When
 * the brand screen returns, this screen always finishes, and it reports result code 1 to its
 * caller only if it received 1, so a completed flow closes each screen in turn.
 */
package com.yl.remotebase.remote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.yl.remotebase.R;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.ThemeUtils;

public class Activity_Device_Add extends VBaseActivity implements View.OnClickListener {


    ImageView ivBack;

    TextView tvTitle;

    private TextView tvRight;
    ImageView ivNoInfrared;
    ImageView ivUseNext;
    private RelativeLayout relativeTitle;


    private String devicetype, jsonBean;

    private FrameLayout mFeedContainer;

    /**
     * Both branches finish; the only difference is whether result 1 is set, and without it the
     * caller receives RESULT_CANCELED.
     */
    ActivityResultLauncher<Intent> intentResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == 1) {
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
            } else {
                finish();
            }
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_to_add;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);

        tvTitle = findViewById(R.id.tv_title);

        tvRight = findViewById(R.id.tv_right);

        relativeTitle = findViewById(R.id.relativeTitle);

        ivNoInfrared = findViewById(R.id.iv_no_infrared);

        mFeedContainer = findViewById(R.id.m_feed_container);

        ivUseNext = findViewById(R.id.iv_use_next);

        ivBack.setOnClickListener(this);
        ivUseNext.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Tints the three icons with theme colors from resources, so they follow the app theme
        // rather than the images' own colors.
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(ivNoInfrared, getResources().getColor(R.color.ylContentOneFontColor));
        ThemeUtils.RenderIcon(ivUseNext, getResources().getColor(R.color.ylContentOneFontColor));
        tvTitle.setText("添加遥控器");
        // Activity_DeviceType puts only devicetype, so on that path jsonBean is null and a null
        // json extra is forwarded.
        jsonBean = getIntent().getStringExtra("type");
        devicetype = getIntent().getStringExtra("devicetype");
        // Starts the picker at once, so this layout is visible only behind it or after it returns.
        chooseBrand();
    }

    @Override
    public void onClick(View v) {
        // Only ivBack and ivUseNext have this listener, so ids other than these two are ignored.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_use_next) {
            chooseBrand();
        }
    }

    /**
     * Uses the launcher so the brand screen's result code comes back to the callback above, which
     * then closes this screen.
     */
    private void chooseBrand() {
        /**
         * 选择品牌
         */
        Intent intent = new Intent(Activity_Device_Add.this, Activity_Device_Add_Brand.class);
        intent.putExtra("json", jsonBean);
        intent.putExtra("devicetype", devicetype);
        intentResult.launch(intent);
    }

}
