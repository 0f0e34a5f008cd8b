/*
 * Binds a list of BrandBean.Data items, writing each item's bn into tv_name_ch. The activity and
 * Listener passed to the wider constructors are only stored in fields.
 */
package com.yl.remotebase.remote.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.remotebase.R;
import com.yl.remotebase.bean.BrandBean;

public class RemoteDataAdapter extends BaseQuickAdapter<BrandBean.Data, BaseViewHolder> {

    Activity mActivity;

    public RemoteDataAdapter(int layoutResId) {
        super(layoutResId);
    }

    public RemoteDataAdapter(int layoutResId, Activity mActivity) {
        super(layoutResId);

        this.mActivity = mActivity;
    }

    public RemoteDataAdapter(int layoutResId, Activity mActivity, final Listener listener) {
        super(layoutResId);

        this.mActivity = mActivity;
        this.listener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, BrandBean.Data item) {

        helper.setText(R.id.tv_name_ch, item.getBn());

    }


    /**
     * Set only by the three-argument constructor; otherwise it stays null.
     */
    private RemoteDataAdapter.Listener listener;

    // 增加接口回调
    public interface Listener {
        public void success();
    }




}
