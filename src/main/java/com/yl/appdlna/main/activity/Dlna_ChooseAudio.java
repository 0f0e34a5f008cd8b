/*
 * Shows the local audio files found by a background scan, lets the user tick one row and preview
 * rows through a MediaPlayer, and on confirm either casts the ticked file or returns its path to
 * the caller. initData reads the "type" and "target" extras and asks for storage permission.
 * onPermissionsResult then scans on a new thread in setAudioList, which hands back to the UI
 * thread so initRv can sort and bind the list. The click handlers share the ticked index
 * int_position and the mediaPlayer field, and playMusic releases any current player before
 * building a new one.
 */
package com.yl.appdlna.main.activity;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yl.appdlna.R;
import com.yl.appdlna.main.music.DlnaFileAdapter;
import com.yl.appdlna.simpledlna.DlnaPlayerUtil;
import com.yl.appdlna.utils.DlnaAudioBean;
import com.yl.appdlna.utils.DlnaFileMusicScanManager;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.LogK;
import com.yl.vlibrary.utils.RecyclerViewHelper;
import com.yl.vlibrary.utils.view.CustomLoadMoreView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description:选择音频，并且支持音频的播放操作
 */
 public class Dlna_ChooseAudio extends VBaseActivity {
     ImageView ivBack;
     TextView tvTitle;
     TextView tvRight;
     RecyclerView recyclerView;
     LinearLayout llNoData;
     LinearLayout llPb;

     private List<DlnaAudioBean> audioBeans;//用来装所有的音频
     private DlnaFileAdapter mAdapter;
     private List<DlnaAudioBean> beans;
     /**
      * A value of -1 means no row is ticked, and onClick refuses to confirm while it is negative;
      * otherwise it indexes the adapter's data after the sort in initRv.
      */
     private int int_position = -1;//选中的位置
     private String type;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
     }

     @Override
     protected int intiLayout() {
         return com.yl.appdlna.R.layout.dlna_choose_audio;
     }

     @Override
     protected void initView() {

         ivBack = findViewById(com.yl.appdlna.R.id.iv_back);
         ivBack.setOnClickListener(this::onClick);
         tvTitle = findViewById(com.yl.appdlna.R.id.tv_title);
         recyclerView = findViewById(com.yl.appdlna.R.id.recycler_view);
         llNoData = findViewById(com.yl.appdlna.R.id.ll_no_data);
         tvRight = findViewById(com.yl.appdlna.R.id.tv_right);
         tvRight.setOnClickListener(this::onClick);
         llNoData.setVisibility(View.VISIBLE);

         llPb = findViewById(com.yl.appdlna.R.id.ll_pb);
     }

    /**
     * Built in initData, replaced on each preview, and set to null after a stop, a finished track
     * or destroy, so every use checks it for null first.
     */
    MediaPlayer mediaPlayer ;
     @Override
     protected void initData() {
         mediaPlayer = new MediaPlayer();
         //设置标题
         tvTitle.setText("选择音频");
         // Only the type "dlna_choose_audio" sets the confirm label and lets onClick act on the
         // ticked file; with any other type the confirm tap does nothing past its checks.
         type = getIntent().getStringExtra("type");
         if ("dlna_choose_audio".equals(type)) {//选择音频
             tvRight.setText("确认");
         }
         beans = new ArrayList<>();
         // The scan does not start here; it starts from onPermissionsResult once the permission
         // request has been answered.
         requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001, true, false, "为了读取您的本地文件用于投屏，我们需要您的本地文件存储权限");
         // The "quick" target makes confirm cast the file directly instead of returning its path,
         // and the title changes to match.
         if (!TextUtils.isEmpty(getIntent().getStringExtra("target")) && getIntent().getStringExtra("target").equals("quick")) {
             tvTitle.setText("音频投屏");
             tvRight.setText("确认");
             new Ad_Screen_Utils().init(this);
         }
     }

     @Override
     protected void onPermissionsResult(int requestCode) {
         // The progress row stays up until initRv hides it, whether or not any audio is found.
         llPb.setVisibility(View.VISIBLE);
         new Ad_Screen_Utils().init(this);
         // The media scan runs off the main thread so that the query does not block the UI.
         new Thread(new Runnable() {
             @Override
             public void run() {
                 //扫描本地音频
                 setAudioList();
             }
         }).start();

     }

     /**
      * 加载本地音频
      */
     private void setAudioList() {
         beans = new ArrayList<>();
         // Every returned bean is tagged with the type "dlna_choose_audio" before the list is
         // shown.
         audioBeans = DlnaFileMusicScanManager.getInstance().scanMusic(Dlna_ChooseAudio.this);
         for (int i = 0; i < audioBeans.size(); i++) {
             audioBeans.get(i).setType("dlna_choose_audio");
         }
         // Views may only be touched on the UI thread, so building the list moves back there.
         runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 initRv();
             }
         });
     }

     /**
      * 初始化audio的列表
      */
     private void initRv() {
         llPb.setVisibility(View.GONE);
         if (audioBeans != null && audioBeans.size() > 0) {
             llNoData.setVisibility(View.GONE);
             // Sorts newest first by getlTime: the comparator returns 1 when the first value is
             // smaller, so with times 5 and 9 the 9 row comes first. The sort runs before binding,
             // so positions in click events match this order.
             Collections.sort(audioBeans, new Comparator<DlnaAudioBean>() {
                 public int compare(DlnaAudioBean first, DlnaAudioBean second) {
                     if (first.getlTime() < second.getlTime()) {
                         return 1;
                     } else if (first.getlTime() == second.getlTime()) {
                         return 0;
                     } else {
                         return -1;
                     }
                 }
             });
             mAdapter = new DlnaFileAdapter(R.layout.dlna_item_audio);
             mAdapter.setLoadMoreView(new CustomLoadMoreView());
             RecyclerViewHelper.initRecyclerViewV(this, recyclerView, mAdapter);
             // The whole list is loaded at once, so loadMoreEnd marks at once that no further
             // pages exist.
             mAdapter.setNewData(audioBeans);
             mAdapter.loadMoreEnd();
             initOnClick(mAdapter);
         } else {
             llNoData.setVisibility(View.VISIBLE);
         }
     }

     /**
      * 设置点击事件
      */
     private void initOnClick(DlnaFileAdapter mAdapter) {
         mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
             @Override
             public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                 // Keeps a single choice: ticking row 2 after row 0 unchecks row 0, checks row 2
                 // and redraws both rows.
                 if (view.getId() == R.id.iv_choose) {
                     if (int_position > -1) {
                         mAdapter.getData().get(int_position).setChecked(false);
                         mAdapter.notifyItemChanged(int_position);
                     }
                     int_position = position;
                     mAdapter.getData().get(int_position).setChecked(true);
                     mAdapter.notifyItemChanged(int_position);

                 } else if (view.getId() == R.id.iv_play) {
                     DlnaAudioBean item = mAdapter.getItem(position);
                     // Tapping the row that is already previewing stops it. Tapping any other row
                     // moves the preview mark there, and playMusic replaces whatever was playing.
                     if (mAdapter.getPreviewPosition() == position) {
                         // -1: no row previews after stopping.
                         mAdapter.setPreviewPosition(-1);
                         stopPlay(item);
                     } else {
                         mAdapter.setPreviewPosition(position);
                         playMusic(item);
                     }
                 }
             }
         });
     }

     public void onClick(View view) {
         int id = view.getId();
         if (id == R.id.iv_back) {
             finish();
         } else if (id == R.id.tv_right) {
             // Guards against a confirm before the scan has bound any list, or when the scan found
             // nothing.
             if (audioBeans == null || audioBeans.size() == 0 || mAdapter == null) {
                 Toast.makeText(Dlna_ChooseAudio.this, "音频列表为空! ", Toast.LENGTH_SHORT).show();
                 return;
             }
             if (int_position < 0) {
                 Toast.makeText(Dlna_ChooseAudio.this, "请先选择要投屏的音频", Toast.LENGTH_SHORT).show();
                 return;
             }
             DlnaAudioBean fileBean = mAdapter.getData().get(int_position);
             if ("dlna_choose_audio".equals(type)) {//选择音频
                 //开始投屏
                 if (!TextUtils.isEmpty(getIntent().getStringExtra("target")) && getIntent().getStringExtra("target").equals("quick")) {
                     toDlna(fileBean.getPath());
                 } else {
                     LogK.e("fileBean.getPath()=" + fileBean.getPath());
                     // The caller receives the chosen file through the "path" extra with
                     // RESULT_OK.
                     Intent intent = new Intent();
                     intent.putExtra("path", fileBean.getPath());
                     setResult(RESULT_OK, intent);
                     finish();
                 }
             }
         }
     }

     /**
      * 音频投屏
      */
     private void toDlna(String path) {
         DlnaPlayerUtil.toPlay(this, path, 3);
     }

     /**
      * Stops and releases the current player, builds a new one for the file's path, and starts it
      * from onPrepared once prepareAsync finishes, so the UI thread never waits on preparation. If
      * setDataSource throws an IOException, the preview mark is cleared and a toast is shown.
      */
     private void playMusic(DlnaAudioBean fileBean) {
         try {
             if (mediaPlayer != null) {
                 mediaPlayer.stop();
                 mediaPlayer.release();
                 mediaPlayer = null;
             }
             mediaPlayer = new MediaPlayer();
             mediaPlayer.setDataSource(fileBean.getPath());
             mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                 @Override
                 public void onPrepared(MediaPlayer mp) {
                     mediaPlayer.start();
                 }
             });
             mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                 @Override
                 public void onCompletion(MediaPlayer mp) {
                     // Releasing and nulling the player on completion means a later stop or
                     // preview finds no player to stop.
                     mediaPlayer.release();
                     mediaPlayer = null;
                 }
             });
             mediaPlayer.prepareAsync();
         } catch (IOException e) {
             e.printStackTrace();
             // Nothing plays, so no row stays marked as previewing.
             mAdapter.setPreviewPosition(-1);
             Toast.makeText(Dlna_ChooseAudio.this, "音频无法播放", Toast.LENGTH_SHORT).show();
         }
     }

     /**
      * The bean argument is not used; this only stops and releases a player if one exists.
      */
     private void stopPlay(DlnaAudioBean fileBean) {
         if (mediaPlayer != null) {
             mediaPlayer.stop();
             mediaPlayer.release();
             mediaPlayer = null;
         }
     }

     @Override
     protected void onDestroy() {
         super.onDestroy();
         // Frees the native player when the screen goes away.
         if (mediaPlayer != null) {
             mediaPlayer.release();
             mediaPlayer = null;
         }
     }

 }
