/*
 * Shows the device's video files as a scrollable list, with a progress row, an empty-state row and
 * a tap-to-request-permission row. Construction inflates the layout and applies padding and
 * background from the assembly bean. It then either asks for storage permission or scans straight
 * away. The scan loads files through MediaLoader, keeps only video MIME types and fills a paged
 * adapter whose clicks open playback, cast the file, or offer rename and delete. Rename and delete
 * change the file on disk first and then update the adapter row at the same position.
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
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.XXPermissions;
import com.jiajunhui.xapp.medialoader.MediaLoader;
import com.jiajunhui.xapp.medialoader.bean.FileItem;
import com.jiajunhui.xapp.medialoader.bean.FileResult;
import com.jiajunhui.xapp.medialoader.callback.OnFileLoaderCallBack;
import com.yl.appdlna.R;
import com.yl.appdlna.app.PConstant;
import com.yl.appdlna.main.adapter.DlnaVideoListAdapter;
import com.yl.appdlna.main.bean.FileInfo;
import com.yl.appdlna.simpledlna.DlnaPlayerUtil;
import com.yl.appdlna.simpledlna.video.DlnaCustomOptionPwMore;
import com.yl.appdlna.simpledlna.video.Dlna_Video;
import com.yl.appdlna.utils.DlnaFileUtil;
import com.yl.vlibrary.ad.bean.moduleassembly.BooShelfAssemblyBean;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.utils.PermissionManager;
import com.yl.vlibrary.utils.RecyclerViewHelper;
import com.yl.vlibrary.utils.VSPUtils;
import com.yl.vlibrary.utils.view.CustomLoadMoreView;
import com.yl.vlibrary.view.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DlnaVideoListView extends FrameLayout {

    private RecyclerView recyclerView;
    private LinearLayout llPb;
    private LinearLayout llNoData;
    private LinearLayout llRequestPer;
    private List<String> beans;
    private Context context;
    CustomCancelDialog dialog;
    BooShelfAssemblyBean bean;

    public DlnaVideoListView(Context context, BooShelfAssemblyBean bean) {
        super(context);
        // Assigned before initView because initView reads it for padding and background; the other
        // constructors leave it null, so that styling is skipped.
        this.bean=bean;
        initView(context);
    }

    public DlnaVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DlnaVideoListView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_layout_dlna_video_list, this);
        recyclerView = findViewById(R.id.recycler_view);
        llPb = findViewById(R.id.ll_pb);
        LinearLayout llContent = findViewById(R.id.ll_content);
        llNoData = findViewById(R.id.ll_no_data);
        llRequestPer = findViewById(R.id.ll_request_per);
        // Tapping the permission row asks again, which is the way back after a denial has turned
        // the auto-request flag off.
        llRequestPer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                testRequestPermission();
            }
        });

        if(bean!=null){
            // Padding values come from the bean and are scaled to pixels by ScreenUtils; the
            // background must be a color string Color.parseColor accepts, and an empty one keeps
            // the layout's own.
            llContent.setPadding(
                    ScreenUtils.getPxWithPcScale(getContext(),bean.getPaddingLeft()),
                    ScreenUtils.getPxWithPcScale(getContext(),bean.getPaddingTop()),
                    ScreenUtils.getPxWithPcScale(getContext(),bean.getPaddingRight()),
                    ScreenUtils.getPxWithPcScale(getContext(),bean.getPaddingBottom()));
            if(!TextUtils.isEmpty(bean.getBackground())){
                llContent.setBackgroundColor(Color.parseColor(bean.getBackground()));
            }
        }
        setOthers();
    }

    /**
     * The preference flag defaults to true, so the first show requests permission at once. Once a
     * denial stores false, the view scans only if MANAGE_EXTERNAL_STORAGE is already granted;
     * otherwise the permission row stays visible and nothing loads.
     */
    public void setOthers() {
        if(VSPUtils.getBoolean(getContext(),"vlibrary_permission_dlna",true)){
            testRequestPermission();
        }else{
            if(XXPermissions.isGranted(LApp.getActivityTop(),"android.permission.MANAGE_EXTERNAL_STORAGE")){
                llRequestPer.setVisibility(View.GONE);
                scanVideo();
            }
        }
    }

    private void testRequestPermission() {
        PermissionManager.requestPermission("android.permission.MANAGE_EXTERNAL_STORAGE", "获取视频列表需要存储权限,点击确定后方可进行操作", new PermissionManager.PermissionCallBack() {
            @Override
            public void onGranted() {
                scanVideo();
            }

            @Override
            public void onDenied() {
                // Stops later constructions from prompting automatically, so setOthers falls back
                // to checking the grant only.
                VSPUtils.saveBoolean(getContext(),"vlibrary_permission_dlna",false);
            }
        });
    }

    private List<FileInfo> fileInfos;
    private void scanVideo(){
        // Hide the permission row and show the progress row until onResult swaps in either the
        // list or the empty state.
        llRequestPer.setVisibility(View.GONE);
        llPb.setVisibility(VISIBLE);
        //视频
        MediaLoader.getLoader().loadFiles((FragmentActivity) context,new OnFileLoaderCallBack() {
            @Override
            public void onResult(FileResult fileResult) {
                fileInfos = new ArrayList<>();
                List<FileItem> items = fileResult.getItems();
                // Items with a null MIME type are skipped, and only types starting with "video/"
                // are kept, so an item of type video/mp4 is listed and audio/mpeg is not.
                for(FileItem fileItem:items){
                    String type = fileItem.getMime();
                    if(type!=null){
                        if (type.startsWith("video/")) {
                            fileInfos.add(new FileInfo(fileItem));
                        }
                    }
                }
                llPb.setVisibility(GONE);
                // A new adapter is built on each result and attached through RecyclerViewHelper;
                // loadMoreEnd marks paging finished at once, since the whole list arrives in one
                // batch.
                if(fileInfos.size()>0){
                    llNoData.setVisibility(View.GONE);
                    DlnaVideoListAdapter mAdapter = new DlnaVideoListAdapter(R.layout.dlna_item_video_scan);
                    mAdapter.setShouldPaging(true);
                    mAdapter.setLoadMoreView(new CustomLoadMoreView());
                    RecyclerViewHelper.initRecyclerViewV(context,recyclerView,mAdapter);
                    mAdapter.setNewData(fileInfos);
                    mAdapter.loadMoreEnd();//不显示加载更多
                    initOnClick(mAdapter);
                }else {
                    llNoData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initOnClick(DlnaVideoListAdapter mAdapter){
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(context, Dlna_Video.class);
                intent.putExtra("type","videolist");
                intent.putExtra("position",position);
                // The full adapter list goes into the static PConstant.infoLists before launch,
                // next to the position extra that indexes into it.
                PConstant.infoLists=mAdapter.getData();
                context.startActivity(intent);
            }

        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId()==R.id.iv_more){
                    try {
                        // The popup is anchored to the tapped icon and shifted 400 px left and 275
                        // px up; any exception while building or showing it is only logged.
                        new DlnaCustomOptionPwMore(context,listener(mAdapter,position)).showAsDropDown(view,-400,-275);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(view.getId()==R.id.iv_dlna){
                    toDlna(position, mAdapter);
                }
            }
        });
    }

    private void toDlna(int position,DlnaVideoListAdapter mAdapter){
        // Casts the file at this adapter position by its path through DlnaPlayerUtil.
        DlnaPlayerUtil.toPlay(context,mAdapter.getData().get(position).getPath(),2);
    }

    /**
     * Builds the menu callback bound to one row: action 1 casts, 3 renames, 4 deletes, and any
     * other action code does nothing. The position is captured when the menu opens.
     */
    private DlnaCustomOptionPwMore.Success listener(DlnaVideoListAdapter mAdapter, int position){
        return new DlnaCustomOptionPwMore.Success() {
            @Override
            public void Success(int action) {
                switch (action){
                    case 1://投屏
                        toDlna(position,mAdapter);
                        break;
                    case 3://重命名
                        FileInfo fileInfo = mAdapter.getData().get(position);
                        String old_displayName=fileInfo.getDisplayName();
                        String old_path=fileInfo.getPath();
                        // The dialog receives the current full path, while its input is used as
                        // the new bare file name in the same folder.
                        new CustomCancelDialog(context, "file_manager_rename", "文件重命名:",
                                mAdapter.getData().get(position).getPath(), new CustomCancelDialog.Listener_Input() {
                            @Override
                            public void callBack(String input) {
                                try {
                                    // For /sdcard/Movies/a.mp4 renamed to b.mp4, the file becomes
                                    // /sdcard/Movies/b.mp4 and the broadcast announces that new
                                    // file; the row is updated only if both steps succeed.
                                    DlnaFileUtil.rename(new File(mAdapter.getData().get(position).getPath()),input);
                                    DlnaFileUtil.sendBroadcastFile(context, new File(new File(mAdapter.getData().get(position).getPath()).getParent()+"/"+input));
                                    FileInfo fi=mAdapter.getData().get(position);
                                    fi.setDisplayName(input);
                                    // The stored path is the renamed file's: its folder plus the
                                    // typed name, as passed to rename above.
                                    fi.setPath(new File(old_path).getParent()+"/"+input);
                                    // Writing the edited item back and notifying only that index
                                    // redraws the single row.
                                    mAdapter.setData(position, fi);
                                    mAdapter.notifyItemChanged(position);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "重命名失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
                        break;
                    case 4://删除
                        // The confirmation names the file by its display name, and the delete runs
                        // only from the dialog callback.
                        new CustomCancelDialog(context, "delete","确认删除 "+mAdapter.getData().get(position).getDisplayName()+" ?", new CustomCancelDialog.Listener() {
                            @Override
                            public void callBack() {
                                try {
                                    DlnaFileUtil.deleteFolderFile(context,mAdapter.getData().get(position).getPath(), true);
                                    // Removal refreshes the list; any exception in deleting skips
                                    // the removal and shows the failure instead.
                                    mAdapter.remove(position); //会自动刷新列表
                                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
                        break;
                }
            }
        };
    }


}
