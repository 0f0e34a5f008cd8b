/*
 * Hosts the app's feature fragments in a ViewPager2 with swiping disabled, so pages change only
 * through the bottom image buttons. The integer "index" extra picks the content: 1, 2 or 3 shows a
 * single fragment with its title and back arrow, and any other value shows all three pages with
 * the bottom bar. initData reads views that initView looks up, so initView must run first. Both
 * the back arrow and the back key send the task to the background instead of finishing.
 */
package com.yl.appdlna.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.gyf.immersionbar.ImmersionBar;
import com.yl.appdlna.R;
import com.yl.appdlna.main.adapter.DlnaAdapter;
import com.yl.appdlna.main.fragment.App_F_One;
import com.yl.appdlna.main.fragment.App_F_Three;
import com.yl.appdlna.main.fragment.App_F_Two;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.LogK;

import java.util.ArrayList;
import java.util.List;

public class App_A_Main extends VBaseActivity {
    ViewPager2 viewPager;
    ImageView iv1;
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
         iv1 = findViewById(R.id.iv_1);
         iv1.setOnClickListener(this::onClick);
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
                moveTaskToBack(true);
            }
        });
    }

    @Override
    protected void initData() {
        getExtrasData();
    }

    private void getExtrasData() {
        // A missing extra defaults to 0 and reaches the final branch, which builds all three
        // pages; for example, index=2 yields one page, App_F_Two, with its title shown.
        int extra = getIntent().getIntExtra("index",0);
        LogK.e("extra="+extra);
        fragmentList = new ArrayList<>();

        if (extra == 1){
            fragmentList.add(new App_F_One());
            tv.setText("一键投屏");
            ivBack.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
        }else if (extra == 2){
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
            fragmentList.add(new App_F_One());
            fragmentList.add(new App_F_Two());
            fragmentList.add(new App_F_Three());
            llBottom.setVisibility(View.VISIBLE);
            // In three-page mode the back arrow is hidden, so the back key, which also moves the
            // task back, is the only way out.
            ivBack.setVisibility(View.INVISIBLE);
            tv.setVisibility(View.VISIBLE);
        }

        // The order of the list fixes the page indexes 0 to 2 that both onClick and the page
        // callback assume.
        DlnaAdapter adapter = new DlnaAdapter(getSupportFragmentManager(),getLifecycle(), fragmentList);
        viewPager.setAdapter(adapter);
        // The titles follow the three-page order, so a single page keeps the title set above.
        if (fragmentList.size() > 1) viewPager.registerOnPageChangeCallback(PagerChangeListener());
        // With swiping off, a single-page mode can never leave its page, and multi-page mode
        // changes only through onClick.
        viewPager.setUserInputEnabled(false);
    }

    /**
     * Maps each bottom button to a fixed page index. Index 1 or 2 would fall outside a one-page
     * adapter, but the buttons sit in llBottom, which is made visible only in the three-page
     * branch.
     */
    public void onClick(View view) {
         int id = view.getId();
         if (id == R.id.iv_1) {
             viewPager.setCurrentItem(0);
         } else if (id == R.id.iv_2) {
             viewPager.setCurrentItem(1);
         } else if (id == R.id.iv_3) {
             viewPager.setCurrentItem(2);
         }
    }

    /**
     * Returns a new callback that rewrites the title to match the selected page, with position 2
     * clearing it; any other position leaves the title unchanged.
     */
    private ViewPager2.OnPageChangeCallback PagerChangeListener() {
        return new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position){
                    case 0:
                        tv.setText("一键投屏");
                        break;
                    case 1:
                        tv.setText("本地视频");
                        break;
                    case 2:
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default handling, so the back key backgrounds the task just as
        // the back arrow does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
