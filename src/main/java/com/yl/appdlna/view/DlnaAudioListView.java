/*
 * Lists the audio files on local storage and sends a chosen one to DLNA playback. Construction
 * inflates the layout, applies the assembly padding and background, then asks for storage
 * permission. When a previous denial is stored, it instead scans only if the permission is already
 * granted. scanAudio asks MediaLoader for all files, keeps those with an audio MIME type, and
 * either fills a new adapter or shows the no-data layout. Tapping the cast icon on a row passes
 * that file's path to DlnaPlayerUtil.
 */
package com.yl.appdlna.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.jiajunhui.xapp.medialoader.MediaLoader;
import com.jiajunhui.xapp.medialoader.bean.FileItem;
import com.jiajunhui.xapp.medialoader.bean.FileResult;
import com.jiajunhui.xapp.medialoader.callback.OnFileLoaderCallBack;
import com.yl.appdlna.R;
import com.yl.appdlna.main.adapter.DlnaAudioListAdapter;
import com.yl.appdlna.main.bean.FileInfo;
import com.yl.appdlna.simpledlna.DlnaPlayerUtil;
import com.yl.vlibrary.ad.bean.moduleassembly.BooShelfAssemblyBean;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.utils.PermissionManager;
import com.yl.vlibrary.utils.RecyclerViewHelper;
import com.yl.vlibrary.utils.VSPUtils;
import com.yl.vlibrary.utils.view.CustomLoadMoreView;
import com.yl.vlibrary.view.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Dlna音频列表view
 */
public class DlnaAudioListView extends FrameLayout {

    private List<String> beans;
    private Context context;
    CustomCancelDialog dialog;
    private RecyclerView recyclerView;
    private List<FileInfo> fileInfos;
    private LinearLayout llPb;
    private LinearLayout llNoData;
    private LinearLayout llRequestPer;
    /**
     * Null when the view is built from XML, in which case no padding or background is applied.
     */
    BooShelfAssemblyBean bean;//装配参数

    public DlnaAudioListView(Context context, BooShelfAssemblyBean bean) {
        super(context);
        // Set before initView, which reads it.
        this.bean = bean;
        initView(context);
    }

    public DlnaAudioListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DlnaAudioListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Kept for MediaLoader and DlnaPlayerUtil, which both take the context given at
        // construction.
        this.context = context;
        inflate(context, R.layout.view_layout_dlna_video_list, this);
        //初始化控件
        recyclerView = findViewById(R.id.recycler_view);
        llPb = findViewById(R.id.ll_pb);
        LinearLayout llContent = findViewById(R.id.ll_content);
        llNoData = findViewById(R.id.ll_no_data);
        llRequestPer = findViewById(R.id.ll_request_per);
        llRequestPer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testRequestPermission();
            }
        });
        // All four paddings are scaled with ScreenUtils.getPxWithPcScale.
        if (bean != null) {
            //设置装配参数
            llContent.setPadding(ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingLeft()),
                    ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingTop()),
                    ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingRight()),
                    ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingBottom())
            );
            if (!TextUtils.isEmpty(bean.getBackground())) {
                // The background must be a string Color.parseColor accepts, such as #RRGGBB;
                // anything else makes it throw IllegalArgumentException.
                llContent.setBackgroundColor(Color.parseColor(bean.getBackground()));
            }
        }
        setOthers();
    }


    public void setOthers() {
        // The flag defaults to true. onDenied stores false, after which the view no longer asks on
        // its own, and the user must tap llRequestPer.
        if (VSPUtils.getBoolean(getContext(), "vlibrary_permission_dlna_audio", true)) {
            //请求权限
            testRequestPermission();
        } else {
            if (XXPermissions.isGranted(LApp.getActivityTop(), Permission.MANAGE_EXTERNAL_STORAGE)) {
                llRequestPer.setVisibility(View.GONE);
                scanAudio();
            }
        }
    }

    /**
     * 申请存储权限
     */
    private void testRequestPermission() {
        PermissionManager.requestPermission(Permission.MANAGE_EXTERNAL_STORAGE,
                "为了获取您需要投屏的媒体信息，我们需要您的存储权限,点击确定后可自动扫描本地音频", new PermissionManager.PermissionCallBack() {
                    @Override
                    public void onGranted() {
                        scanAudio();
                    }

                    @Override
                    public void onDenied() {
                        // Unlike a grant, a denial leaves the visibility of every layout
                        // unchanged.
                        VSPUtils.saveBoolean(getContext(), "vlibrary_permission_dlna_audio", false);
                    }
                });
    }

    /**
     * 扫描音频
     */
    private void scanAudio() {
        llRequestPer.setVisibility(View.GONE);
        llPb.setVisibility(View.VISIBLE);
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        MediaLoader.getLoader().loadFiles((FragmentActivity) context, new OnFileLoaderCallBack() {
            @Override
            public void onResult(FileResult result) {
                // A new list on each result, so a repeated scan keeps none of the earlier files.
                fileInfos = new ArrayList<>();
                for (FileItem fileItem : result.getItems()) {
                    String mime = fileItem.getMime();
                    // Only MIME types starting with audio/ are kept, for example audio/mpeg;
                    // image/jpeg and null MIME types are skipped.
                    if (mime != null && mime.startsWith("audio/")) {
                        fileInfos.add(new FileInfo(fileItem));
                    }
                }
                llPb.setVisibility(View.GONE);
                if (fileInfos.size() > 0) {
                    llNoData.setVisibility(View.GONE);
                    //显示列表
                    DlnaAudioListAdapter mAdapter = new DlnaAudioListAdapter(R.layout.dlna_item_audio_list);
                    //设置加载更多布局
                    mAdapter.setLoadMoreView(new CustomLoadMoreView());
                    //初始化Recyclerview
                    RecyclerViewHelper.initRecyclerViewV(context, recyclerView, mAdapter);
                    mAdapter.setNewData(fileInfos);
                    // All files are handed over at once, so load-more is ended right away.
                    mAdapter.loadMoreEnd();
                    //初始化点击事件
                    initOnClick(mAdapter);
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 初始化点击事件
     *
     * @param mAdapter adapter
     */
    private void initOnClick(DlnaAudioListAdapter mAdapter) {
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //投屏
                if (view.getId() == R.id.iv_toupin) {
                    toDlna(position, mAdapter);
                }
            }
        });
    }

    /**
     * 跳转 dlnaPlay
     *
     * @param position 位置
     * @param adapter  adapter
     */
    private void toDlna(int position, DlnaAudioListAdapter adapter) {
        // position indexes the adapter's data, which is the list set in scanAudio.
        DlnaPlayerUtil.toPlay(context, adapter.getData().get(position).getPath(), 3);
    }

}
