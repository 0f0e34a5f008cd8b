/*
 * Grid adapter for picking photos: each cell shows an image loaded through GlideLoadUtils and a
 * check mark drawn from the bean's is_check flag. Tapping the check mark, or tapping the image
 * when type is null and a listener exists, runs toAddOrCut. That method flips the bean's flag,
 * moves the static counter check_count_current within the checked_count limit and reports the
 * change through NotifyListener. When a type is given and there is no listener, the grid is
 * view-only and its check marks are hidden. The counter is static, so all instances of this
 * adapter share it.
 */
package com.yl.appdlna.main.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.appdlna.R;
import com.yl.appdlna.main.bean.DlnaCheckedPhotoBean;
import com.yl.appdlna.main.view.DlnaCustomImageView;
import com.yl.vlibrary.utils.GlideLoadUtils;

import java.util.List;

public class DlnaChooseImageAdapter extends BaseAdapter {
    private List<DlnaCheckedPhotoBean> list;
    private Context mContext;
    /**
     * 只获取加载完图片的,指定大小的imageview的宽高
     */
    private Point mPoint = new Point(0, 0);
    private GridView mGridView;
    private LayoutInflater mInflater;
    //选择的图片张数 监听
    private NotifyListener listener;
    //允许选择几个文件
    private int checked_count;
    //当前选择相片的数量
    public static int check_count_current = 0;
    /**
     * A non-null type makes an image tap load the picture instead of toggling selection, and with
     * no listener it also hides the check mark.
     */
    private String  type;
    public DlnaChooseImageAdapter(Context context) {
        this.mContext = context;
    }
    public void setNotifyListener(NotifyListener listener){
        this.listener = listener;
    }

    /**
     * Selection mode: type stays null, so an image tap toggles selection, and checked_count caps
     * how many beans can be checked at once.
     */
    public DlnaChooseImageAdapter(Context mContext, List<DlnaCheckedPhotoBean> list, GridView mGridView, int
            checked_count, NotifyListener listener) {
        this.mContext = mContext;
        this.list = list;
        this.mGridView = mGridView;
        this.listener = listener;
        this.checked_count = checked_count;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Type mode: listener stays null and checked_count stays 0 unless setNotifyListener is called,
     * so the grid only displays pictures.
     */
    public DlnaChooseImageAdapter(Context mContext, List<DlnaCheckedPhotoBean> list, GridView mGridView, String type ) {
        this.mContext = mContext;
        this.list = list;
        this.mGridView = mGridView;
        this.type = type;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The list must be set, through either of the list constructors, before the grid asks for
        // a count.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final String path = list.get(position).get_path();
        final ViewHolder viewHolder;
        // Only new views are inflated and wired to the measure listener. Recycled views get their
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.dlna_item_photo_scan_mult, null);
            //当指定宽为wrap_content或者match_parent的时候
            //ImageView可以动态计算自己的长和宽，但是无法准确知道是在哪个方向限制的宽高
            viewHolder.mImageView = convertView.findViewById(R.id.iv_photo);
            viewHolder.mTextView = convertView.findViewById(R.id.tv_time);

            viewHolder.mPhotoCheck = convertView.findViewById(R.id.iv_photo_scan_check);
            //只获取正确的宽高
            viewHolder.mImageView.setOnMeasureListener(new DlnaCustomImageView.OnMeasureListener() {
                @Override
                public void onMeasureSize(int width, int height) {
                    // Every cell writes into the same mPoint, so it holds the size from the last
                    // cell measured.
                    mPoint.set(width, height);
                }
            });
            //用来保存临时数据
            convertView.setTag(viewHolder);
        } else {
            //通过tag找到缓存的布局
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The image and check mark are set on every bind, because a recycled view may still show
        // another cell's picture and state.
        GlideLoadUtils.loadResource(mContext, path, viewHolder.mImageView);
        //是否要进行选中的状态显示处理

        if (list.get(position).is_check()) {
            viewHolder.mPhotoCheck.setImageDrawable(mContext.getDrawable(R.mipmap.dlna_image_checked));
        } else {
            viewHolder.mPhotoCheck.setImageDrawable(mContext.getDrawable(R.mipmap.dlna_image_check));
        }
            // Click listeners are reinstalled on every bind so the captured position and holder
            // match the cell now shown in a recycled view.
            viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == null && listener != null){
                        toAddOrCut(position,viewHolder.mPhotoCheck);//选择或注销
                    }else {
                        GlideLoadUtils.loadResource(mContext, list.get(position).get_path());
                    }
                }
            });
            viewHolder.mPhotoCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toAddOrCut(position,viewHolder.mPhotoCheck);//选择或注销
                }
            });
        //设置图片缓存图片选择完成 图片不能选中 only for look
        if (type != null && listener ==null){
            // Only this branch changes visibility here, and it only hides the check mark.
            viewHolder.mPhotoCheck.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Toggles the bean at position and redraws the given check image. Unchecking needs the counter
     * above 0 and reports type 1. Checking needs the counter below checked_count, stamps set_date
     * with the current millis and reports type 0. For example, with checked_count 3, after three
     * checks the counter is 3 and a fourth tap only shows the limit toast. The listener must be
     * non-null whenever a change is made.
     */
    public void toAddOrCut(int position,ImageView imageView){
        //进行添加和减少图片的处理
        if (list.get(position).is_check()) {
            //取消选择
            if (check_count_current > 0) {
                check_count_current--;
                DlnaCheckedPhotoBean bean = list.get(position);
                bean.set_check(false);
                list.set(position, bean);
                imageView.setImageDrawable(mContext.getDrawable(R.mipmap.dlna_image_check));
                // isChecked is true for both directions; only type tells them apart.
                listener.notify(true,1,list.get(position));
            }
        } else {
            if (check_count_current < checked_count) {
                check_count_current++;
                DlnaCheckedPhotoBean bean = list.get(position);
                bean.set_check(true);
                // Stores the moment of selection as a millisecond string.
                bean.set_date(System.currentTimeMillis() + "");
                list.set(position, bean);
                imageView.setImageDrawable(mContext.getDrawable(R.mipmap.dlna_image_checked));
                listener.notify(true,0,list.get(position));
            } else {
                Toast.makeText(mContext, "最多只能选择" + checked_count + "个",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Keeps a cell's views so that binding a recycled cell avoids looking them up again.
     */
    public static class ViewHolder {
        public DlnaCustomImageView mImageView;
        public TextView mTextView;
        public ImageView mPhotoCheck;
    }
    /**
     * Called after the bean's flag and the shared counter have already changed.
     */
    public interface NotifyListener{
        /**
         *
         * @param isChecked
         * @param type 0 选中 1 取消
         * @param bean
         */
        void notify(boolean isChecked,int type ,DlnaCheckedPhotoBean bean);
    }
}
