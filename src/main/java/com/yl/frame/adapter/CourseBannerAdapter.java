/*
 * Feeds a ViewPager with Banner3DView pages built from banner items, each opening its target on
 * tap. The pager sees a near-endless page count, and each page maps back onto the real list by
 * remainder, so swiping wraps around.
 */
package com.yl.frame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.yl.frame.bean.assembly.BannerAssemblyBean;
import com.yl.frame.utils.OpenPageUtils;
import com.yl.frame.view.Banner3DView;

import java.util.List;

/**
 * 自定义图片轮播Adapter
 */
public class CourseBannerAdapter extends PagerAdapter {
    private List<BannerAssemblyBean.ItemBean> mData;
    BannerAssemblyBean bannerAssemblyBean;
    private Context mContext;

    /**
     * 设置数据
     */
    public CourseBannerAdapter(BannerAssemblyBean bannerAssemblyBean, List<BannerAssemblyBean.ItemBean> mData, Context context) {
        this.mData = mData;
        this.bannerAssemblyBean = bannerAssemblyBean;
        this.mContext = context;
    }

    /**
     * 创建条目，position 对数据长度取模实现无限轮播
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // For three items, pager position 7 gives index 1, so the second item repeats every three
        // pages.
        int index = position % mData.size();
        final BannerAssemblyBean.ItemBean banner = mData.get(index);
        Banner3DView banner3DView = new Banner3DView(mContext, bannerAssemblyBean, banner);
        banner3DView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenPageUtils.openDetails(mContext,banner.getTargetType(),banner.getTargetValue(),banner.getTargetTitle(),banner.getReadModel());
            }
        });
        // The page is added to the container here and removed in destroyItem, and the returned
        // view itself is the key that isViewFromObject compares.
        container.addView(banner3DView);

        return banner3DView;
    }

    /**
     * 获取条目数量
     */
    @Override
    public int getCount() {
        //防止没有数据的时候崩溃
        if (mData == null || mData.size() == 0) {
            return 0;
        }
        // A non-empty list reports Integer.MAX_VALUE pages for endless swiping, while an empty or
        // null list reports 0, because the modulo in instantiateItem cannot take a zero size.
        return Integer.MAX_VALUE;
    }

    /**
     * 判断 view 是否为 instantiateItem 返回的对象
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 设置新数据
     */
    public void setNewData(List<BannerAssemblyBean.ItemBean> data){
        this.mData = data;
        notifyDataSetChanged();
    }
}
