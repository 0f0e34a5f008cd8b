/*
 * Fills each countdown row from a CountDownEntity. The name shows as given, or "事件" when it is
 * empty. The date string feeds RemoteDateUtils.timeD for the time field and is joined with the
 * weekday for the date field.
 */
package com.yl.remotebase.tool.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.remotebase.R;
import com.yl.remotebase.tool.bean.CountDownEntity;
import com.yl.remotebase.util.RemoteDateUtils;

public class CountDownAdapter extends BaseQuickAdapter<CountDownEntity, BaseViewHolder> {
    public CountDownAdapter(int layoutResId){
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder helper, CountDownEntity item) {
        if (!TextUtils.isEmpty(item.getName())){
            helper.setText(R.id.tv_count_name,item.getName());
        }else {
            helper.setText(R.id.tv_count_name,"事件");
        }

        // An empty date clears both fields, so a recycled row shows no text left over from an
        // earlier item.
        if (!TextUtils.isEmpty(item.getData())){
            helper.setText(R.id.tv_count_time, RemoteDateUtils.timeD(item.getData()));
            helper.setText(R.id.tv_count_date,item.getData()+" "+item.getWeek());
        }else {
            helper.setText(R.id.tv_count_time,"");
            helper.setText(R.id.tv_count_date,"");
        }
    }

}
