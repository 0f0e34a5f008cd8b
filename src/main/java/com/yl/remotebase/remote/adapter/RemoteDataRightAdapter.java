/*
 * Binds a list of BrandRightBean.Data items, writing each item's szm text into tv_py, and declares
 * a one-method Listener callback type.
 */
package com.yl.remotebase.remote.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.remotebase.R;
import com.yl.remotebase.bean.BrandRightBean;

public class RemoteDataRightAdapter extends BaseQuickAdapter<BrandRightBean.Data, BaseViewHolder> {




    public RemoteDataRightAdapter(int layoutResId) {
        super(layoutResId);
    }




    @Override
    protected void convert(BaseViewHolder helper, BrandRightBean.Data item) {

        helper.setText(R.id.tv_py, item.getSzm());

    }


    // 增加接口回调
    public interface Listener {
        public void success();
    }




}
