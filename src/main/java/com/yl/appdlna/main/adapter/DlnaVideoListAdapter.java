/*
 * Binds video files to rows with name, size, date, a Glide thumbnail and two icon buttons, and can
 * limit the rows shown to pages of 20. With paging on, getItemCount exposes only page*pageCount
 * rows. The last visible row then shows a load-more view whose tap increments page and refreshes
 * the whole list. The iv_more and iv_dlna children are registered for item-child click events and
 * tinted with the content icon color on every bind.
 */
package com.yl.appdlna.main.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.appdlna.R;
import com.yl.appdlna.main.bean.FileInfo;
import com.yl.vlibrary.utils.ThemeUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DlnaVideoListAdapter extends BaseQuickAdapter<FileInfo, BaseViewHolder> {
    public DlnaVideoListAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Pages shown so far; it starts at one and only grows in the load-more click.
     */
    int page = 1;
    int pageCount = 20;
    /**
     * Off by default, so the base adapter's count is used.
     */
    boolean shouldPaging = false;

    public void setShouldPaging(boolean shouldPaging) {
        this.shouldPaging = shouldPaging;
    }

    @Override
    public int getItemCount() {
        // Returns min(size, page*pageCount); e.g. 45 files on page 2 gives min(45, 40) = 40, and
        // on page 3 gives min(45, 60) = 45.
        if (shouldPaging){
            if (mData == null || mData.size() == 0){
                return 0;
            }else {
                int hadCount;
                if (mData.size()< page*pageCount){
                    hadCount = mData.size();
                }else {
                    hadCount = page*pageCount;
                }
                return hadCount;
            }
        }else {
            return super.getItemCount();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfo info) {
        try {
            helper.setText(R.id.tv_file_name,info.getDisplayName());
            helper.setText(R.id.tv_file_size,formetFileSize(info.getSize()));
            helper.setText(R.id.tv_file_time,getFileLastModifiedTime(info.getModified()));
            helper.setVisible(R.id.iv_more,true);
            ImageView view = helper.getView(R.id.iv_file);
            Glide.with(mContext).load(Uri.fromFile(new File(info.getPath()))).into(view);
            helper.addOnClickListener(R.id.iv_more);
            helper.addOnClickListener(R.id.iv_dlna);

            // Visible only on the last shown row, while hidden data remains and paging is on; e.g.
            // 45 files on page 2: position 39 gives 40 == 40 and 45 > 40, so the link shows.
            helper.setGone(R.id.tv_load_more,getItemCount() == (helper.getAdapterPosition()+1) && mData.size() > getItemCount() && shouldPaging);
            helper.setOnClickListener(R.id.tv_load_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The next page raises the count by up to pageCount. A full refresh rebinds
                    // every row, so the old last row hides its link.
                    page++;
                    notifyDataSetChanged();
                }
            });
            ThemeUtils.RenderIcon(helper.getView(R.id.iv_dlna),mContext.getResources().getColor(R.color.ylContentIconColor));
            ThemeUtils.RenderIcon(helper.getView(R.id.iv_more),mContext.getResources().getColor(R.color.ylContentIconColor));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same 1024-based units as the other lists; e.g. 2048 bytes is under 1048576, and 2048/1024 =
     * 2 gives "2.0KB".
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
     * Expects seconds, scales them to milliseconds and shows only the date part in the default
     * time zone.
     */
    public String getFileLastModifiedTime(long time) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        cal.setTimeInMillis(time * 1000);
        return formatter.format(cal.getTime());
    }
}
