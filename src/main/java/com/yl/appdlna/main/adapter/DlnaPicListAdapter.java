/*
 * Binds picture files to thumbnail cells: Glide loads each file's path, as a file Uri, into
 * iv_cover. Tapping the cover calls openPic and tapping iv_toupin calls startTp, both with the
 * file path. The class also carries the same size and date formatting helpers as the audio list.
 */
package com.yl.appdlna.main.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.appdlna.R;
import com.yl.appdlna.main.OnPicClickListener;
import com.yl.appdlna.main.bean.FileInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DlnaPicListAdapter extends BaseQuickAdapter<FileInfo, BaseViewHolder> {
    public DlnaPicListAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * The click handlers read this field when tapped, not when bound, so a listener set after
     * binding still reaches existing cells.
     */
    OnPicClickListener listener;

    public void setListener(OnPicClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfo info) {
        try {
            // Uri.fromFile turns the path into a file Uri; an error here is caught below and only
            // leaves the thumbnail empty.
            Glide.with(mContext).load(Uri.fromFile(new File(info.getPath()))).into((ImageView) helper.getView(R.id.iv_cover));
            // Each bind installs new listeners that capture this cell's info, so recycled cells
            // report their own path.
            helper.setOnClickListener(R.id.iv_cover, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!= null){
                        listener.openPic(info.getPath());
                    }
                }
            });
            helper.setOnClickListener(R.id.iv_toupin, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!= null){
                        listener.startTp(info.getPath());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses 1024-based thresholds with one decimal; e.g. 3145728 bytes is under 1073741824, and
     * 3145728/1048576 = 3 gives "3.0MB".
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
     * The input is in seconds; it is multiplied by 1000 before being formatted as yyyy-MM-dd in
     * the default time zone.
     */
    public String getFileLastModifiedTime(long time) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        cal.setTimeInMillis(time * 1000);
        return formatter.format(cal.getTime());
    }
}
