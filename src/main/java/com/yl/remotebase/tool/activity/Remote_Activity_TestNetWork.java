/*
 * Measures one request to the brand endpoint when the start button is pressed. It reports the time
 * until the response arrives and the throughput over the full body download. The request runs on
 * an OkHttp thread, and each handled outcome goes through showResult, which switches to the UI
 * thread and re-enables the button.
 */
package com.yl.remotebase.tool.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.remotebase.R;
import com.yl.remotebase.app.UrlCenter;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.inter.MyOkHttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络测速
 * Times one download from the remote code server: the delay until its answer starts and the
 * speed of the whole download.
 */
public class Remote_Activity_TestNetWork extends VBaseActivity {
    ImageView ivBack;
    TextView tvTitle;
    TextView tvStart;
    TextView tvDelay;
    TextView tvSpeed;

    private OkHttpClient client = MyOkHttp.myClient();

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_test_network;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        tvStart = findViewById(R.id.tv_start);
        tvStart.setOnClickListener(this::onClick);
        tvDelay = findViewById(R.id.tv_delay);
        tvSpeed = findViewById(R.id.tv_speed);
    }

    @Override
    protected void initData() {
        tvTitle.setText("网络测速");
    }

    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.iv_back) {
            finish();
        } else if (vid == R.id.tv_start) {
            testNetWork();
        }
    }

    private void testNetWork() {
        // Disabled so only one test runs at a time; showResult enables it again.
        tvStart.setEnabled(false);
        tvDelay.setText("测试中...");
        tvSpeed.setText("测试中...");
        // Same query as a brand list request, using the fixed account value and device_id 2.
        String url = UrlCenter.URL_HLZK_BRAND + "mac=" + UrlCenter.URL_HLZK_MAC + "&" + "device_id=2";
        Request request = new Request.Builder().url(url).get().build();
        // nanoTime is monotonic, so clock changes during the test do not skew the times.
        final long start = System.nanoTime();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showResult(null, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Taken when the response headers have arrived, before the body is read.
                long delay = System.nanoTime() - start;
                try {
                    if (!response.isSuccessful()) {
                        showResult(null, null);
                        return;
                    }
                    // Reads the whole body into memory; only its length is used.
                    long bytes = response.body().bytes().length;
                    long total = System.nanoTime() - start;
                    // Nanoseconds divided by 1,000,000 give ms, so 123,456,789 ns shows as 123ms.
                    // For speed, 51,200 bytes in 0.5 s is 50 KB / 0.5 = 100.0KB/s.
                    showResult(delay / 1000000 + "ms",
                            String.format("%.1fKB/s", bytes / 1024.0 / (total / 1000000000.0)));
                } catch (IOException e) {
                    showResult(null, null);
                } finally {
                    // Closing releases the connection on every path, including the early return.
                    response.close();
                }
            }
        });
    }

    /**
     * Called on the OkHttp thread; null values mean the download failed.
     */
    private void showResult(final String delay, final String speed) {
        // Views may only be touched on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvStart.setEnabled(true);
                tvDelay.setText(delay == null ? "测试失败" : delay);
                tvSpeed.setText(speed == null ? "网络连接失败" : speed);
            }
        });
    }
}
