/*
 * Reads a video address from a text field and offers two actions after the same check. play shows
 * a full-screen ad and then opens Dlna_Video with the address, while start casts the address
 * directly through DlnaPlayerUtil.toPlay. A feed ad is shown while the fragment is resumed.
 */
package com.yl.appdlna.main.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.yl.appdlna.R;
import com.yl.appdlna.simpledlna.DlnaPlayerUtil;
import com.yl.appdlna.simpledlna.video.Dlna_Video;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.base.VBaseFragment;

public class App_F_Three extends VBaseFragment {
    /**
     * Source of the address for both buttons; its text is read and trimmed on every tap.
     */
    private EditText etUrl;

    @Override
    public int getLayoutResId() {
        return R.layout.dlna_f_three;
    }

    private FrameLayout mFeedContainer;

    @Override
    public void initData(View view) {
        etUrl = view.findViewById(R.id.et_url);
        ImageView ivUrlPlay = view.findViewById(R.id.iv_url_play);
        ImageView ivUrlStart = view.findViewById(R.id.iv_url_start);
        ivUrlPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }
        });
        ivUrlStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });
        mFeedContainer = view.findViewById(R.id.m_feed_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Feed ad under the tag urlPlayOrCast, which onPause cancels by the same tag.
        new Ad_Feed_Utils().show_ad(getActivity(), mFeedContainer, "urlPlayOrCast");
    }

    @Override
    public void onPause() {
        super.onPause();
        Ad_Feed_Utils.cancelTag("urlPlayOrCast");
    }

    private void play() {
        String url = etUrl.getText().toString().trim();
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http") && url.endsWith(".mp4")) {
                //参数检测无误
                Ad_Screen_Utils screen_utils = new Ad_Screen_Utils();
                // The video screen opens from the ad callback whatever isSuccess reports.
                screen_utils.showInterFullAd(getActivity(), new Ad_Screen_Utils.CQP() {
                    @Override
                    public void success(boolean isSuccess) {
                        Intent intent = new Intent(getActivity(), Dlna_Video.class);
                        // Dlna_Video receives the type "url" and the checked address.
                        intent.putExtra("type", "url");
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                });


            } else {
                Toast.makeText(getActivity(), "暂不支持此类型地址,请填写正确的视频地址,'https'开头和'.mp4'结尾", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "视频地址不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void start() {
        String url = etUrl.getText().toString().trim();
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http") && url.endsWith(".mp4")) {
                //参数检测无误
                DlnaPlayerUtil.toPlay(getActivity(), url, 2);
            } else {
                Toast.makeText(getActivity(), "暂不支持此类型地址,请填写正确的视频地址,'https'开头和'.mp4'结尾", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "视频地址不能为空", Toast.LENGTH_SHORT).show();
        }
    }
}
