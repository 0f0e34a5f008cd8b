/*
 * Two-page form of the main screen that drops the first feature: the first bottom button is
 * hidden, and "index" 2 or 3 shows a single page, while any other value shows both remaining pages
 * with the bottom bar. Pages change only through the buttons because swiping is disabled. Unlike
 * the three-page screen, the back arrow finishes this activity. initData uses views found in
 * initView, so initView must run first.
 */
package com.yl.appdlna.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.gyf.immersionbar.ImmersionBar;
import com.yl.appdlna.R;
import com.yl.appdlna.main.adapter.DlnaAdapter;
import com.yl.appdlna.main.fragment.App_F_Three;
import com.yl.appdlna.main.fragment.App_F_Two;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.LogK;

import java.util.ArrayList;
import java.util.List;

public class App_A_Main2 extends VBaseActivity {
    ViewPager2 viewPager;
    ImageView iv2;
    ImageView iv3;
    LinearLayout llBottom;
    List<Fragment> fragmentList ;
    private ImageView ivBack;
    private TextView tv;
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        setImmersionBar(false);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        super.onCreate(savedInstanceState);

     }

    @Override
    protected int intiLayout() {
        return R.layout.app_a_main;
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.view_pager);
        // The first button is hidden and never gets a click handler, because this screen has no
        // page for it.
        findViewById(R.id.iv_1).setVisibility(View.GONE);
         iv2 = findViewById(R.id.iv_2);
        iv2.setOnClickListener(this::onClick);
         iv3 = findViewById(R.id.iv_3);
        iv3.setOnClickListener(this::onClick);
        llBottom = findViewById(R.id.ll_bottom);
        tv = findViewById(R.id.tv_tp);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity instead of moving the task to the background.
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        getExtrasData();
    }

    private void getExtrasData() {
        // Any value other than 2 or 3, including the default 0 and also 1, builds both pages; for
        // example, index=1 gives the two-page layout with the bottom bar.
        int extra = getIntent().getIntExtra("index",0);
        LogK.e("extra="+extra);
        fragmentList = new ArrayList<>();

         if (extra == 2){
            fragmentList.add(new App_F_Two());
            tv.setText("本地视频");
            ivBack.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
        }else if (extra == 3){
            fragmentList.add(new App_F_Three());
            tv.setText("");
            ivBack.setVisibility(View.VISIBLE);
            tv.setVisibility(View.INVISIBLE);
        }
        else {
            fragmentList.add(new App_F_Two());
            fragmentList.add(new App_F_Three());
            llBottom.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
            tv.setVisibility(View.VISIBLE);
        }

        DlnaAdapter adapter = new DlnaAdapter(getSupportFragmentManager(),getLifecycle(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(PagerChangeListener());
        viewPager.setUserInputEnabled(false);
    }

    /**
     * Indexes are shifted by one compared with the three-page screen: iv_2 goes to page 0 and iv_3
     * to page 1, matching the two-item list.
     */
    public void onClick(View view) {
         int id = view.getId();
         if (id == R.id.iv_2) {
             viewPager.setCurrentItem(0);
         } else if (id == R.id.iv_3) {
             viewPager.setCurrentItem(1);
         }
    }

    /**
     * Titles follow the two-page order: position 0 is the local-video page and position 1 clears
     * the title.
     */
    private ViewPager2.OnPageChangeCallback PagerChangeListener() {
        return new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position){
                    case 0:
                        tv.setText("本地视频");
                        break;
                    case 1:
                        tv.setText("");
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
