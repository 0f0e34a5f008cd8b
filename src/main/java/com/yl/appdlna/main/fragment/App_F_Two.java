/*
 * Lists the device's video files and lets the user cast, delete or rename each one. When
 * onPermissionsResult gets code 1001, it asks MediaLoader for all files and keeps those with a
 * video/ MIME type in fileInfos. It then hands that list to a new DlnaVideoListAdapter, and
 * initOnClick wires row taps and the row's child buttons. Casting goes through toDlna, and the
 * options popup's callback built by listener dispatches to play, delete or rename, each finding
 * its row by adapter position. onResume repeats the permission request at most once per 15
 * seconds, tracked in a static timestamp.
 */
package com.yl.appdlna.main.fragment;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.base.VBaseFragment;
import com.yl.vlibrary.utils.LogK;
import com.yl.vlibrary.utils.PermissionHelp;
import com.yl.vlibrary.utils.RecyclerViewHelper;
import com.yl.vlibrary.utils.view.CustomLoadMoreView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Dlna 视频扫描界面
 */
public class App_F_Two extends VBaseFragment {

    private RecyclerView recyclerView;
    private ProgressBar pb;
    private List<FileInfo> fileInfos = new ArrayList<>();
    private LinearLayout llNoData;

    /**
     * Static, so it is shared by every instance of this fragment; it starts at 0, so the first
     * interval() check after the process starts passes.
     */
    static long lastTime;
    int interval = 15;/*15s*/

    /**
     * True once more than interval seconds have passed since lastTime. With interval 15 and
     * lastTime at 10,000 ms, a call at 20,000 ms gives 10,000 > 15,000, so false; a call at 26,000
     * ms gives true.
     */
    private boolean interval() {
        return System.currentTimeMillis() - lastTime > (interval * 1000);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dlna_f_two;
    }

    @Override
    public void initData(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        pb = view.findViewById(R.id.pb);
        // The progress bar stays hidden and the no-data panel stays shown until a load in
        // onPermissionsResult changes them.
        pb.setVisibility(View.GONE);
        llNoData = view.findViewById(R.id.ll_no_data);
        llNoData.setVisibility(View.VISIBLE);

        // Request code 1001 is the value onPermissionsResult matches to start the video scan.
        if (PermissionHelp.justCheckPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            /*申请存储权限!!!!*/
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001, true, "为了在进行局域网内进行本地文件投屏，我们需要获取您的存储权限");
        }
        View view_space = view.findViewById(R.id.view_space);
        // Sizes view_space to fill the width, with the height taken from LApp's space height.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                LApp.getInstance().getSpaceHeight());
        view_space.setLayoutParams(param);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!PermissionHelp.justCheckPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Throttles the request so that coming back to the fragment again and again does not
            // re-prompt within 15 seconds; lastTime moves only when a request is actually made.
            if (interval()) {
                /*申请存储权限!!!!*/
                requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001, true, "为了在进行局域网内进行本地文件投屏，我们需要获取您的存储权限");
                lastTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void onPermissionsResult(int requestCode) {
        super.onPermissionsResult(requestCode);
        if (requestCode == 1001) {/*存储*/
            LogK.e("111111111 1001");
            pb.setVisibility(View.VISIBLE);
            // The load is asynchronous; the progress bar stays visible until onResult hides it.
            MediaLoader.getLoader().loadFiles(getActivity(), new OnFileLoaderCallBack() {
                @Override
                public void onResult(FileResult result) {
                    for (FileItem item : result.getItems()) {
                        String mime = item.getMime();
                        if (mime != null && mime.startsWith("video/")) {
                            fileInfos.add(new FileInfo(item));
                        }
                    }

                    pb.setVisibility(View.GONE);
                    if (fileInfos.size() > 0) {
                        llNoData.setVisibility(View.GONE);

                        //Video Adapter
                        DlnaVideoListAdapter mAdapter = new DlnaVideoListAdapter(R.layout.dlna_item_video_scan);
                        mAdapter.setLoadMoreView(new CustomLoadMoreView());
                        /*初始化RecyclerView*/
                        RecyclerViewHelper.initRecyclerViewV(getActivity(), recyclerView, mAdapter);
                        // The adapter gets the fragment's fileInfos list, and loadMoreEnd marks
                        // that no more pages follow, since all results arrive in this one
                        // callback.
                        mAdapter.setNewData(fileInfos);
                        mAdapter.loadMoreEnd();
                        // Click listeners are attached only when there is data; the empty branch
                        // leaves the RecyclerView without an adapter.
                        initOnClick(mAdapter);
                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void initOnClick(final DlnaVideoListAdapter mAdapter) {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Dlna_Video receives the row position as an index. The list itself goes through
                // the static PConstant.infoLists, which is set before startActivity so that the
                // activity reads the current data.
                Intent mIntent = new Intent(getActivity(), Dlna_Video.class);
                mIntent.putExtra("type", "videolist");
                mIntent.putExtra("position", position);
                PConstant.infoLists = mAdapter.getData();
                startActivity(mIntent);
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.iv_more) {
                    try {
                        DlnaCustomOptionPwMore dlnaCustomOptionPwMore = new DlnaCustomOptionPwMore(getActivity(), listener(mAdapter, position));
                        // Shows the options popup offset 400 px left and 275 px up from the tapped
                        // button; an exception while building or showing it is only printed.
                        dlnaCustomOptionPwMore.showAsDropDown(view, -400, -275);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (view.getId() == R.id.iv_dlna) {/*连接dlna*/
                    toDlna(position, mAdapter);
                }
            }
        });
    }

    private void toDlna(int position, final DlnaVideoListAdapter mAdapter) {
        // Casts the file at the row's current path; the 2 is passed to DlnaPlayerUtil.toPlay
        // unchanged.
        DlnaPlayerUtil.toPlay(getActivity(), mAdapter.getData().get(position).getPath(), 2);
    }

    private DlnaCustomOptionPwMore.Success listener(final DlnaVideoListAdapter mAdapter, final int position) {
        return new DlnaCustomOptionPwMore.Success() {
            @Override
            public void Success(int option) {
                // 1 casts the file, 4 asks for confirmation and then deletes, and 3 asks for a new
                // name; any other option value does nothing.
                switch (option) {
                    case 1:/*播放*/
                        toDlna(position, mAdapter);
                        break;
                    case 4:/*删除*/
                        // The confirmation text embeds the row's display name as read when the
                        // dialog is built.
                        new CustomCancelDialog(getActivity(), "delete", "确认删除 " + mAdapter.getData().get(position).getDisplayName() + " ?",
                                new CustomCancelDialog.Listener() {
                                    @Override
                                    public void callBack() {
                                        try {
                                            // The adapter row is removed only if the delete call
                                            // does not throw. A failure is printed and shown, and
                                            // the list stays unchanged.
                                            DlnaFileUtil.deleteFolderFile(getActivity(), mAdapter.getData().get(position).getPath(), true);
                                            mAdapter.remove(position);
                                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).show();
                        break;
                    case 3:/*重命名*/
                        FileInfo fileInfo = mAdapter.getData().get(position);
                        final String old_displayName = fileInfo.getDisplayName();
                        final String old_path = fileInfo.getPath();
                        // The input dialog is given the row's full path, and the name the user
                        // enters becomes the file's new name in the same directory.
                        new CustomCancelDialog(getActivity(), "file_manager_rename", "文件重命名:", mAdapter.getData().get(position).getPath(), new CustomCancelDialog.Listener_Input() {
                            @Override
                            public void callBack(String newName) {
                                try {
                                    DlnaFileUtil.rename(new File(mAdapter.getData().get(position).getPath()), newName);
                                    // The broadcast target is built from the row's path before
                                    // setPath below changes it, so its parent is still the old
                                    // directory and the result matches the renamed file.
                                    DlnaFileUtil.sendBroadcastFile(getActivity(), new File(new File(mAdapter.getData().get(position).getPath()).getParent() + "/" + newName));
                                    FileInfo fileInfo = mAdapter.getData().get(position);
                                    fileInfo.setDisplayName(newName);
                                    // The new path is the renamed file's: the old path's
                                    // directory plus newName, as passed to rename above.
                                    fileInfo.setPath(new File(old_path).getParent() + "/" + newName);
                                    // The name and path are updated on the same FileInfo object,
                                    // then only this row is redrawn. If rename or the broadcast
                                    // throws, neither field changes.
                                    mAdapter.setData(position, fileInfo);
                                    mAdapter.notifyItemChanged(position);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "重命名失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
                        break;
                }
            }
        };
    }
}
