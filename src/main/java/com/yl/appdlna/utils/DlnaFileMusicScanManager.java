/*
 * A lazily created singleton that turns the MediaStore audio table into DlnaAudioBean rows.
 * scanMusic reads three columns in this order: path, display name and modified time. The column
 * indexes 0, 1 and 2 used below depend on that order. Type and checked are left unset.
 */
package com.yl.appdlna.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:扫描本地音频
 */
public class DlnaFileMusicScanManager {
    private static DlnaFileMusicScanManager instance;

    private DlnaFileMusicScanManager() {
    }

    /**
     * synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized DlnaFileMusicScanManager getInstance() {
        if (instance == null) {
            instance = new DlnaFileMusicScanManager();
        }
        return instance;
    }

    /**
     * Reads the MediaStore audio table and keeps only rows whose file really exists. Runs on a
     * worker thread; never returns null, an empty list means nothing was found.
     */
    public List<DlnaAudioBean> scanMusic(Context context) {
        List<DlnaAudioBean> list = new ArrayList<>();
        // There is no selection and no sort order, so every audio row is read in the provider's
        // own order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DATE_MODIFIED}, null, null, null);
        // query can return null; the empty list is returned then.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // 文件是否真实有效
                if (path != null && new File(path).isFile()) {
                    DlnaAudioBean bean = new DlnaAudioBean();
                    bean.setPath(path);
                    bean.setFileName(cursor.getString(1));
                    bean.setlTime(cursor.getLong(2));
                    list.add(bean);
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even if a read throws.
            cursor.close();
        }
        return list;
    }
}
