/*
 * Shows the models passed in by the caller as a vertical list, hands the tapped one back, then
 * closes. initData uses the views found in initView, so the views must be bound before the data is
 * set.
 */
package com.yl.remotebase.remote.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yl.remotebase.R;
import com.yl.remotebase.bean.BrandBean;
import com.yl.remotebase.remote.adapter.RemoteDataAdapter;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.RecyclerViewHelper;
import com.yl.vlibrary.utils.ThemeUtils;

import java.util.List;

/**
 * 选择型号: lists the brand's models ("beans") and returns the chosen one with result code 1001,
 * "activity_type"="choose_model" and "bean".
 */
public class Remote_Activity_ModelList extends VBaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private RemoteDataAdapter mAdapter;

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_model_list;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        // Back closes without setResult, so the caller sees a cancelled result rather than 1001.
        ivBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));
        tvTitle.setText("选择型号");
        // Unchecked cast: the caller must put a serializable List of BrandBean.Data under "beans".
        List<BrandBean.Data> beans = (List<BrandBean.Data>) getIntent().getSerializableExtra("beans");
        mAdapter = new RemoteDataAdapter(R.layout.remote_item_brand_layout);
        RecyclerViewHelper.initRecyclerViewV(this, recyclerView, mAdapter);
        mAdapter.setNewData(beans);
        // position indexes the adapter's data, which is the beans list set just above.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("activity_type", "choose_model");
                // Data implements only Serializable, so this picks the Serializable putExtra, and
                // the caller must read it back with getSerializableExtra.
                intent.putExtra("bean", mAdapter.getData().get(position));
                // The caller must check for 1001, not RESULT_OK.
                setResult(1001, intent);
                finish();
            }
        });
    }
}
