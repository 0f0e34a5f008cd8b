/*
 * Shows device images from the MediaStore in a grid so they can be picked for casting or returned
 * to the caller. initData sets the mode from the "type" and "target" extras, then asks for storage
 * permission. onPermissionsResult runs scanImage, which queries on a background thread and posts
 * message 0x01 to mHandler. mHandler then builds the grid adapter on the UI thread and dismisses
 * the progress dialog. The adapter reports tick changes through NotifyListener into bean_checked,
 * which onClick reads to cast the first picked image or to return the whole list.
 */
package com.yl.appdlna.main.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.appdlna.R;
import com.yl.appdlna.main.adapter.DlnaChooseImageAdapter;
import com.yl.appdlna.main.bean.DlnaCheckedPhotoBean;
import com.yl.appdlna.simpledlna.DlnaPlayerUtil;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.base.VBaseActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description:图片的选择器
 */
 public class Dlna_ChooseImage extends VBaseActivity {
     ImageView ivBack;
     TextView tvTitle;
     TextView tvRight;
     LinearLayout llNoData;
     private DlnaChooseImageAdapter adapter; // Gridview 图片适配器
     private List<DlnaCheckedPhotoBean> checkedBeans; // 初始image-list
     /**
      * The limit handed to the adapter: it starts at 9 and is set to 1 in the "dlna_choose_image"
      * mode.
      */
     private int checked_count = 9; // 设置图片选择数量
     private List<DlnaCheckedPhotoBean> bean_checked;
     private ProgressDialog mProgressDialog;
     /**
      * Set only in the "dlna_choose_image" case; scanImage queries this URI.
      */
     private Uri mImageOrVideoUri;
     private String type;
     GridView mainGrid;

     @Override
     protected int intiLayout() {
         return R.layout.dlna_choose_image;
     }

     @Override
     protected void initView() {
         ivBack = findViewById(R.id.iv_back);
         ivBack.setOnClickListener(this::onClick);
         tvTitle = findViewById(R.id.tv_title);
         tvRight = findViewById(R.id.tv_right);
         tvRight.setOnClickListener(this::onClick);
         mainGrid = findViewById(R.id.main_grid);
         llNoData = findViewById(R.id.ll_no_data);
         llNoData.setVisibility(View.VISIBLE);
     }

     @Override
     protected void initData() {
         initType();
         requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001,true,false,"为了读取您的本地文件用于投屏，我们需要您的本地文件存储权限");
     }

     /**
      * 通过传递的值，设置选择类型
      */
     private void initType() {
         // An unknown non-empty type is shown as the title as it stands; the known case replaces
         // it with its own title and limit.
         type = getIntent().getStringExtra("type");
         if (!TextUtils.isEmpty(type)) {
             tvTitle.setText(type);
             switch (type) {
                 case "dlna_choose_image":// 选择图片
                     checked_count = 1;
                     tvTitle.setText("选择图片");
                     mImageOrVideoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                     tvRight.setText("选择");
                     break;
             }
         }
         // The "quick" target retitles the screen, and confirm then casts directly instead of
         // returning a result.
         if (!TextUtils.isEmpty(getIntent().getStringExtra("target")) && getIntent().getStringExtra("target").equals("quick")) {
             tvTitle.setText("图片投屏");
             tvRight.setText("确认");
         }
     }

     @Override
     protected void onPermissionsResult(int requestCode) {
         scanImage(this);
     }

     /**
      * The no-argument Handler binds to the looper of the thread that creates the activity, so the
      * scan thread's message is handled on the UI thread, where views can be changed.
      */
     private Handler mHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
             super.handleMessage(msg);
             if (msg.what == 0x01) {
                 if (checkedBeans != null && checkedBeans.size() > 0) {
                     llNoData.setVisibility(View.GONE);
                     // The query sorts by DATE_MODIFIED ascending, so reversing puts the most
                     // recently modified images first.
                     Collections.reverse(checkedBeans); // 图片顺序翻转
                     // A fresh list on each load, so picks from an earlier load do not carry over.
                     bean_checked = new ArrayList<DlnaCheckedPhotoBean>();
                     adapter = new DlnaChooseImageAdapter(Dlna_ChooseImage.this,
                             checkedBeans, mainGrid, checked_count,
                             new DlnaChooseImageAdapter.NotifyListener() {
                                 @Override
                                 public void notify(boolean isCheck, int flag,
                                                    DlnaCheckedPhotoBean bean) {
                                     // Only calls with isCheck true change the list: flag 0 adds
                                     // the bean, and any other flag removes it.
                                     if (isCheck) {
                                         if (flag == 0) {
                                             bean_checked.add(bean);
                                         } else {
                                             bean_checked.remove(bean);
                                         }
                                     }
                                 }
                             });
                     mainGrid.setAdapter(adapter);
                 } else {
                     llNoData.setVisibility(View.VISIBLE);
                 }

                 // The dialog is dismissed whether or not images were found.
                 if (mProgressDialog != null) {
                     mProgressDialog.dismiss();
                 }
             }
         }
     };

     /**
      * 扫描图片
      */
     public void scanImage(final Context mContext) {
         new Ad_Screen_Utils().init(this);
         // The adapter's static counter is shared across instances, so it is reset before a new
         // load.
         DlnaChooseImageAdapter.check_count_current = 0;
         checkedBeans = new ArrayList<DlnaCheckedPhotoBean>();
         mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
         new Thread(new Runnable() {
             @Override
             public void run() {

                 try {

                     ContentResolver mContentResolver = mContext.getContentResolver();
                     // When the query returns a null cursor, the thread returns without posting
                     // 0x01, so the handler never runs for this scan.
                     Cursor mCursor = mContentResolver.query(mImageOrVideoUri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED);
                     if (mCursor == null) {
                         return;
                     }

                     while (mCursor.moveToNext()) {
                         // 获取图片的路径
                         String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                         String fileName = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                         // 文件是否真实有效
                         if (path != null && new File(path).exists() && new File(path).isFile()) {
                             DlnaCheckedPhotoBean bean = new DlnaCheckedPhotoBean();
                             bean.set_name(fileName);
                             bean.set_path(path);
                             bean.set_check(false);
                             checkedBeans.add(bean);
                         }
                     }
                     // The list is complete when this message goes out; the cursor is closed after
                     // the handler has been notified.
                     mHandler.sendEmptyMessage(0x01);
                     mCursor.close();

                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
         }).start();
     }

     public void onClick(View v) {
         int id = v.getId();
         if (id == R.id.iv_back) {
             finish();
         } else if (id == R.id.tv_right) {
             if (bean_checked == null || bean_checked.size() == 0) {
                 Toast.makeText(Dlna_ChooseImage.this, "请先选择文件", Toast.LENGTH_SHORT).show();
                 return;
             }
             if ("dlna_choose_image".equals(type)) {
                 //开始投屏
                 if (!TextUtils.isEmpty(getIntent().getStringExtra("target")) && getIntent().getStringExtra("target").equals("quick")) {
                     toDlna();
                 } else {
                     Intent intent = new Intent();
                     // bean_checked is an ArrayList, so the whole pick list can travel in the
                     // "bean" extra as a Serializable.
                     intent.putExtra("bean", (Serializable) bean_checked);
                     setResult(RESULT_OK, intent);
                     finish();
                 }

             }
         }
     }

     /**
      * 图片投屏
      */
     private void toDlna() {
         // Only the first picked image is cast; the 1 here differs from the 3 used for audio.
         DlnaPlayerUtil.toPlay(this, bean_checked.get(0).get_path(), 1);
     }
 }
