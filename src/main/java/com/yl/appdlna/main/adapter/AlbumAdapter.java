/*
 * Binds each album to a row that shows its name and a horizontal nested list of its pictures. Each
 * bind creates a DlnaPicListAdapter, hands it the picture listener stored here and fills it with
 * the album's files, so one listener serves the pictures of every album.
 */
package com.yl.appdlna.main.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.appdlna.R;
import com.yl.appdlna.main.OnPicClickListener;
import com.yl.appdlna.main.bean.AlbumBean;

import java.util.List;

public class AlbumAdapter extends BaseQuickAdapter<AlbumBean, BaseViewHolder> {
    public AlbumAdapter(List<AlbumBean> data) {
        super(R.layout.recy_album_view,data);
    }

    /**
     * This field is read only when a row is bound, so setListener must run before rows are bound
     * or refreshed for nested lists to get it.
     */
    OnPicClickListener listener;

    public void setListener(OnPicClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumBean entity) {
        helper.setText(R.id.tv_title,entity.name);
        RecyclerView recy_item = helper.getView(R.id.recy_item);
        recy_item.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        // A fresh nested adapter is made on every bind, so a recycled row never keeps another
        // album's pictures or a stale listener.
        DlnaPicListAdapter picListAdapter = new DlnaPicListAdapter(R.layout.dlna_item_pic_list);
        recy_item.setAdapter(picListAdapter);
        picListAdapter.setListener(listener);
        picListAdapter.setNewData(entity.list);
    }
}
