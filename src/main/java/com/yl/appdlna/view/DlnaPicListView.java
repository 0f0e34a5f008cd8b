/*
 * Finds local images, groups them by the folder that holds them and lists the groups, letting the
 * user open an image full screen or send it to DLNA playback. Construction inflates the layout,
 * applies the assembly padding and background, then asks for storage permission. When a denial is
 * stored, it instead scans only if the permission is already held. scanPic filters MediaLoader's
 * files to image MIME types, resolveFile sorts them into albumList through getAlbum, and a new
 * AlbumAdapter shows albumList. The adapter's listener opens BigImageActivity or calls
 * DlnaPlayerUtil.toPlay with the image path.
 */
package com.yl.appdlna.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.base.mclibrary.activity.BigImageActivity;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.jiajunhui.xapp.medialoader.MediaLoader;
import com.jiajunhui.xapp.medialoader.bean.FileItem;
import com.jiajunhui.xapp.medialoader.bean.FileResult;
import com.jiajunhui.xapp.medialoader.callback.OnFileLoaderCallBack;
import com.yl.appdlna.R;
import com.yl.appdlna.main.OnPicClickListener;
import com.yl.appdlna.main.adapter.AlbumAdapter;
import com.yl.appdlna.main.bean.AlbumBean;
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
 * Description: 图片列表
 */
public class DlnaPicListView extends FrameLayout {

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

    public DlnaPicListView(Context context, BooShelfAssemblyBean bean) {
        super(context);
        // Set before initView, which reads it.
        this.bean = bean;
        initView(context);
    }

    public DlnaPicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DlnaPicListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_layout_dlna_video_list, this);
        //初始化控件
        recyclerView = findViewById(R.id.recycler_view);
        llPb = findViewById(R.id.ll_pb);
        // Only a local variable, because it is needed just for the assembly padding and
        // background.
        LinearLayout llContent = findViewById(R.id.ll_content);
        llNoData = findViewById(R.id.ll_no_data);
        llRequestPer = findViewById(R.id.ll_request_per);
        llRequestPer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testRequestPermission();
            }
        });
        if (bean != null) {
            //设置装配参数
            llContent.setPadding(ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingLeft()),
                    ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingTop()),
                    ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingRight()),
                    ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingBottom())
            );
            // The background must be a string Color.parseColor accepts, such as #RRGGBB; anything
            // else makes it throw IllegalArgumentException.
            if (!TextUtils.isEmpty(bean.getBackground())) {
                llContent.setBackgroundColor(Color.parseColor(bean.getBackground()));
            }
        }
        setOthers();
    }

    public void setOthers() {
        // Reads the same preference key that the audio list view uses, so a denial stored in
        // either view stops both from asking on their own.
        if (VSPUtils.getBoolean(getContext(), "vlibrary_permission_dlna_audio", true)) {
            //请求权限
            testRequestPermission();
        } else {
            if (XXPermissions.isGranted(LApp.getActivityTop(), Permission.MANAGE_EXTERNAL_STORAGE)) {
                llRequestPer.setVisibility(View.GONE);
                scanPic();
            }
        }
    }

    /**
     * 申请存储权限
     */
    private void testRequestPermission() {
        PermissionManager.requestPermission(Permission.MANAGE_EXTERNAL_STORAGE,
                "为了获取您需要投屏的图片信息，我们需要您的存储权限,点击确定后可自动扫描本地图片文件", new PermissionManager.PermissionCallBack() {
                    @Override
                    public void onGranted() {
                        scanPic();
                    }

                    @Override
                    public void onDenied() {
                        // A denial only stores the flag and leaves the visibility of every layout
                        // unchanged.
                        VSPUtils.saveBoolean(getContext(), "vlibrary_permission_dlna_audio", false);
                    }
                });
    }

    /**
     * Albums in their order of first appearance; getAlbum creates the list on first use,
     * resolveFile fills it, and scanPic hands it to the adapter.
     */
    List<AlbumBean> albumList;

    /**
     * 扫描图片
     */
    private void scanPic() {
        llRequestPer.setVisibility(View.GONE);
        llPb.setVisibility(View.VISIBLE);
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        MediaLoader.getLoader().loadFiles((FragmentActivity) context, new OnFileLoaderCallBack() {
            @Override
            public void onResult(FileResult result) {
                fileInfos = new ArrayList<>();
                for (FileItem fileItem : result.getItems()) {
                    String mime = fileItem.getMime();
                    // Only MIME types starting with image/ are kept, for example image/jpeg; audio
                    // files and null MIME types are skipped.
                    if (mime != null && mime.startsWith("image/")) {
                        fileInfos.add(new FileInfo(fileItem));

                    }
                }
                llPb.setVisibility(View.GONE);
                if (fileInfos.size() > 0) {
                    // The albums are built first, so setNewData below receives a filled albumList.
                    resolveFile(fileInfos);
                    llNoData.setVisibility(View.GONE);
                    //                显示列表
                    AlbumAdapter mAdapter = new AlbumAdapter(null);
                    initOnClick(mAdapter);
                    //设置加载更多布局
                    mAdapter.setLoadMoreView(new CustomLoadMoreView());
                    RecyclerViewHelper.initRecyclerViewV(context, recyclerView, mAdapter);
                    mAdapter.setNewData(albumList);
                    // All albums are handed over at once, so load-more is ended right away.
                    mAdapter.loadMoreEnd();
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 文件夹分类
     *
     * @param fileInfos 图片列表
     */
    private void resolveFile(List<FileInfo> fileInfos) {
        for (FileInfo fileInfo : fileInfos) {
            // The path is split on '/', and the next-to-last piece, the parent folder, names the
            // album: /storage/emulated/0/DCIM/Camera/a.jpg goes to Camera. A path needs at least
            // one '/', since otherwise index length - 2 is -1 and throws.
            String[] path = fileInfo.getPath().split("\\/");
            AlbumBean albumBean = getAlbum(path[path.length - 2]);
            albumBean.list.add(fileInfo);
        }
    }

    /**
     * 获取分类对象
     *
     * @param name 名称
     * @return 分类对象
     */
    private AlbumBean getAlbum(String name) {
        // Created lazily, so resolveFile can run before anything else touches albumList.
        if (albumList == null) {
            albumList = new ArrayList<>();
        }
        // Linear search on the exact name; the first match wins, so each folder name maps to a
        // single album.
        for (AlbumBean albumBean : albumList) {
            if (albumBean.name.equals(name)) {
                return albumBean;
            }
        }
        // An unknown name gets a new album with an empty list, appended at the end.
        AlbumBean albumBean = new AlbumBean();
        albumBean.name = name;
        albumBean.list = new ArrayList<>();
        albumList.add(albumBean);
        return albumBean;
    }

    /**
     * 初始化点击事件
     *
     * @param mAdapter adapter
     */
    private void initOnClick(AlbumAdapter mAdapter) {
        mAdapter.setListener(new OnPicClickListener() {

            @Override
            public void openPic(String path) {
                // BigImageActivity receives a one-item list under the extra key list.
                ArrayList<String> strings = new ArrayList<>();
                strings.add(path);
                getContext().startActivity(new Intent(getContext(), BigImageActivity.class).putStringArrayListExtra("list", strings));
            }

            @Override
            public void startTp(String path) {
                // The path goes to DlnaPlayerUtil.toPlay with 1, while the audio list view passes
                // 3.
                DlnaPlayerUtil.toPlay(context, path, 1);
            }
        });
    }

}
