/*
 * Draws a random integer between two entered bounds, both included, and shows it. Empty or
 * reversed bounds give a message instead.
 */
package com.yl.remotebase.tool.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.remotebase.R;
import com.yl.vlibrary.base.VBaseActivity;

import java.util.Random;

/**
 * 随机数
 */
public class Remote_Activity_Random_Number extends VBaseActivity {
    ImageView ivBack;
    TextView tvTitle;
    EditText etMin;
    EditText etMax;
    TextView tvGenerate;
    TextView tvResult;

    /**
     * One generator is reused for every draw.
     */
    private Random random = new Random();

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_random_number;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        etMin = findViewById(R.id.et_min);
        etMax = findViewById(R.id.et_max);
        tvGenerate = findViewById(R.id.tv_generate);
        tvGenerate.setOnClickListener(this::onClick);
        tvResult = findViewById(R.id.tv_result);
    }

    @Override
    protected void initData() {
        tvTitle.setText("随机数");
    }

    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.iv_back) {
            finish();
        } else if (vid == R.id.tv_generate) {
            // The fields take digits only (at most 9), so both parse as non-negative ints.
            String min = etMin.getText().toString();
            String max = etMax.getText().toString();
            // If either field is empty, a message is shown and any earlier result stays on screen.
            if (TextUtils.isEmpty(min) || TextUtils.isEmpty(max)) {
                Toast.makeText(this, "请输入最小值和最大值", Toast.LENGTH_SHORT).show();
                return;
            }
            int a = Integer.parseInt(min);
            int b = Integer.parseInt(max);
            // Equal bounds pass: 7 and 7 give nextInt(1) = 0, so the result is 7. For 3 and 5,
            // nextInt(3) gives 0 to 2, so the result is 3 to 5. With nine digits, b - a + 1 is at
            // most 1,000,000,000 and fits in an int.
            if (a > b) {
                Toast.makeText(this, "最小值不能大于最大值", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both bounds are included.
            tvResult.setText(String.valueOf(a + random.nextInt(b - a + 1)));
        }
    }
}
