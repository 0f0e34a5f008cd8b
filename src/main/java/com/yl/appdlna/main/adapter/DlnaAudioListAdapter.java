/*
 * Binds audio file entries to rows that show the display name and a line with the formatted size
 * and modification date. The iv_toupin view is registered for the adapter's item-child click
 * events, which whoever owns the adapter handles.
 */
package com.yl.appdlna.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.appdlna.R;
import com.yl.appdlna.main.bean.FileInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DlnaAudioListAdapter extends BaseQuickAdapter<FileInfo, BaseViewHolder> {
    public DlnaAudioListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfo info) {
        // A failure while binding is printed, and the row may stay partly filled instead of
        // crashing the list.
        try {
            helper.setText(R.id.tv_name,info.getDisplayName());

            helper.setText(R.id.tv_time,
                    formetFileSize(info.getSize())+"  "
                            + getFileLastModifiedTime(info.getModified()));

            helper.addOnClickListener(R.id.iv_toupin);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the unit from 1024-based thresholds and keeps one decimal; e.g. 1536 bytes is under
     * 1048576, so 1536/1024 = 1.5 gives "1.5KB", and exactly 0 gives "0B".
     */
    public String formetFileSize(long fileS) {// 转换文件大小
        DecimalFormat df = new DecimalFormat("#.0");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * Treats time as seconds since the epoch and multiplies by 1000 for milliseconds; e.g. 86400
     * is one day after the epoch, formatted as yyyy-MM-dd in the device's default time zone.
     */
    public String getFileLastModifiedTime(long time) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        cal.setTimeInMillis(time * 1000);
        return formatter.format(cal.getTime());
    }
}
