package com.yl.remotebase.remote.adapter;

import android.graphics.Point;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.remotebase.R;
import com.yl.remotebase.app.RemoteApp;
import com.yl.remotebase.bean.DeviceTypeEntity;
import com.yl.remotebase.util.view.CustomImageView;

/**
 * Grid of device types. Only entries of type "device" with isShow set get their image replaced.
 */
public class DeviceAdapter extends BaseQuickAdapter<DeviceTypeEntity, BaseViewHolder> {

    private Point mPoint = new Point(0, 0);

    public DeviceAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceTypeEntity item) {

        CustomImageView iv = helper.getView(R.id.iv);

        // The listener is set again on every bind, so each image's height follows the width that
        // CustomImageView reports after measuring.
        iv.setOnMeasureListener(new CustomImageView.OnMeasureListener() {
            @Override
            public void onMeasureSize(int width, int height) {
                ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                iv.getLayoutParams().height = width;
                iv.setLayoutParams(layoutParams);
            }
        });
        // Items that are not of type "device", or do not have isShow set, keep whatever image the
        // view already shows.
        if ("device".equals(item.getType())) {
            if (item.isShow()) {
                helper.setImageDrawable(R.id.iv, RemoteApp.getContext().getDrawable(item.getMipmapAdd()));
            }
        }

    }


}
