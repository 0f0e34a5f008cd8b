/*
 * Backs a ViewPager2 with fragments the caller has already built; the adapter only indexes into
 * that list, so the list's size and order decide the pages.
 */
package com.yl.appdlna.main.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of the host screens: one page per fragment, in the order of the list.
 */
public class DlnaAdapter extends FragmentStateAdapter {
    /**
     * The caller's own list is kept, so later changes to it show through createFragment and
     * getItemCount.
     */
    private List<Fragment> fragments;

    public DlnaAdapter(FragmentManager fm, Lifecycle lifecycle, List<Fragment> fragments) {
        super(fm, lifecycle);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The pager asks only for positions 0 to getItemCount() - 1, so get stays in range.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
