package com.yl.frame;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.yl.appdlna.main.adapter.DlnaAdapter;
import com.yl.frame.fragment.Frame_F_Home;
import com.yl.remotebase.fragment.Remote_F_Home;
import com.yl.remotebase.fragment.Remote_F_Utils;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.base.VBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the assembly home, the remote and the tools pages, switched by the bottom bar. The
 * bar lies over the pages; its height becomes LApp's space height, which the pages keep free at
 * their bottom.
 */
public class MainActivity extends VBaseActivity {
    ViewPager2 viewPager;
    LinearLayout llBottom;
    TextView[] tabs;

    @Override
    protected int intiLayout() {
        return R.layout.frame_a_main;
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.view_pager);
        llBottom = findViewById(R.id.ll_bottom);
        // Read from the layout params, so the bar needs a fixed height in the layout; wrap_content
        // would store the negative constant -2.
        LApp.getInstance().setSpaceHeight(llBottom.getLayoutParams().height);
        // Tab order must match the page order in initData: home, remote, tools.
        tabs = new TextView[]{findViewById(R.id.tv_home), findViewById(R.id.tv_remote), findViewById(R.id.tv_utils)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this::onClick);
        }
    }

    @Override
    protected void initData() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new Frame_F_Home());
        fragmentList.add(new Remote_F_Home());
        fragmentList.add(new Remote_F_Utils());
        viewPager.setAdapter(new DlnaAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList));
        // Pages change only through the bar, so swiping a banner never turns the page.
        viewPager.setUserInputEnabled(false);
        // Starts on the home page with its tab marked.
        select(0);
    }

    public void onClick(View view) {
        for (int i = 0; i < tabs.length; i++) {
            // Compares views by identity; a click from any other view selects nothing.
            if (tabs[i] == view) {
                select(i);
            }
        }
    }

    private void select(int position) {
        // false switches pages without the scroll animation.
        viewPager.setCurrentItem(position, false);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }
}
