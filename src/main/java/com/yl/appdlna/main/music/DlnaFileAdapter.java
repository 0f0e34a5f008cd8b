/*
 * Binds audio items to list rows showing a name, a time string built from the file path, a
 * checkbox and a play/pause button. The checkbox shows only for items of type dlna_choose_audio,
 * with the checked or unchecked image chosen by isChecked. previewPosition marks the row whose
 * button shows the pause icon, and setPreviewPosition moves that mark and redraws the list. Taps
 * on the play button and the checkbox go to the adapter's item-child click listener.
 */
package com.yl.appdlna.main.music;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.appdlna.R;
import com.yl.appdlna.utils.DlnaAudioBean;
import com.yl.vlibrary.utils.AppUtil;

import java.util.List;

public class DlnaFileAdapter extends BaseQuickAdapter<DlnaAudioBean, BaseViewHolder> {
    private Listener listener;
    List<DlnaAudioBean> audioBeans;
    /**
     * Holds -1 until setPreviewPosition is called, so until then the rows show the play icon.
     */
    int previewPosition = -1;

    public DlnaFileAdapter(int layoutResId) {
        super(layoutResId);
    }

    public DlnaFileAdapter(int layoutResId, List<DlnaAudioBean> audioBeans, Listener listener) {
        super(layoutResId);
        this.listener = listener;
        this.audioBeans = audioBeans;
    }

    public int getPreviewPosition() {
        return previewPosition;
    }

    public void setPreviewPosition(int previewPosition) {
        this.previewPosition = previewPosition;
        // A full refresh makes the previously marked row switch back to play while the new one
        // shows pause.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, DlnaAudioBean item) {
        LinearLayout ll = helper.getView(R.id.ll);
        ll.setVisibility(View.VISIBLE);

        /*文件名称*/
        helper.setText(R.id.tv_name, item.getFileName());
        helper.setText(R.id.tv_time, AppUtil.stringForTime(item.getPath(), "hm"));

        // iv_choose shows only for the choose type; it is hidden again for other items, since a
        // recycled view may still show it.
        if ("dlna_choose_audio".equals(item.getType())){
            helper.setVisible(R.id.iv_choose,true);
        } else {
            helper.setVisible(R.id.iv_choose,false);
        }

        if (item.isChecked()) {
            helper.setImageResource(R.id.iv_choose, R.mipmap.dlna_image_checked);
        } else {
            helper.setImageResource(R.id.iv_choose, R.mipmap.dlna_image_check);
        }

        ImageView iv = helper.getView(R.id.iv_play);
        int position = helper.getAdapterPosition();
        // getAdapterPosition includes any header rows, so previewPosition must be given in the
        // same adapter coordinates.
        if (position != previewPosition) {
            iv.setImageResource(R.drawable.dlna_icon_play);
        } else {
            iv.setImageResource(R.drawable.dlna_icon_pause);

        }

        // Registering these ids sends their clicks to the item-child click listener along with
        // this row's position.
        helper.addOnClickListener(R.id.iv_play);
        helper.addOnClickListener(R.id.iv_choose);
    }

    public interface Listener {

        void notify(boolean isSame, int position, DlnaAudioBean item);
    }

}
