package com.yl.appdlna.simpledlna;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lornerel.lib.screening.bean.DeviceInfo;
import com.yl.appdlna.R;

import java.util.List;

/**
 * Rows of the DLNA devices found; each row's root holds ll_title, which the device screen
 * highlights on a tap.
 */
public class DlnaDevices2Adapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

    public DlnaDevices2Adapter(List<DeviceInfo> data) {
        super(R.layout.dlna_item_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceInfo item) {
        // Only the device name is bound here; the ll_title highlight is set by the device screen,
        // not on rebinding.
        helper.setText(R.id.tv_name, item.getName());
    }
}
