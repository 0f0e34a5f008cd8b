/*
 * Shows a feed ad under the tag "intruction" inside fl_content, and closes when the back arrow is
 * tapped. initData looks up the container before the ad is requested. onPause cancels the feed
 * registered under that same tag, so leaving the screen takes the feed down.
 */
package com.yl.appdlna.main;

import android.view.View;
import android.widget.FrameLayout;

import com.yl.appdlna.R;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.base.VBaseActivity;

public class IntructionActivity extends VBaseActivity {

    FrameLayout flContent;

    @Override
    protected int intiLayout() {
        return R.layout.dlna_activity_intruction;
    }

    @Override
    protected void initData() {
        flContent = findViewById(R.id.fl_content);
        setListener();
        setOthers();
    }

    private void setOthers() {
        //显示信息流
        new Ad_Feed_Utils().show_ad(IntructionActivity.this,flContent,"intruction",0);
    }

    private void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        //移除信息流
        Ad_Feed_Utils.cancelTag("intruction");

    }

}
