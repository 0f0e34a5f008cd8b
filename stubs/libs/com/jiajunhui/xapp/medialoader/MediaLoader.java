// Stand-in for MediaLoader (com.jiajunhui.xapp.medialoader), which no registry serves: only the
// all-files query this app calls.
package com.jiajunhui.xapp.medialoader;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.jiajunhui.xapp.medialoader.bean.FileItem;
import com.jiajunhui.xapp.medialoader.bean.FileResult;
import com.jiajunhui.xapp.medialoader.callback.OnFileLoaderCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads every file the MediaStore knows of, off the main thread, and hands the result to the
 * callback on the main thread. Each call runs a fresh query.
 */
public class MediaLoader {
    private static final MediaLoader loader = new MediaLoader();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MediaLoader() {
    }

    public static MediaLoader getLoader() {
        return loader;
    }

    /**
     * This runs the query on a plain thread, once per call, and not through the activity's
     * LoaderManager as the library does.
     */
    public void loadFiles(final FragmentActivity activity, final OnFileLoaderCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final FileResult result = new FileResult(queryFiles(activity));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A screen closed meanwhile gets no result.
                        if (!activity.isDestroyed()) {
                            callBack.onResult(result);
                        }
                    }
                });
            }
        }, "MediaLoader").start();
    }

    private static List<FileItem> queryFiles(FragmentActivity activity) {
        List<FileItem> items = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null,
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                items.add(new FileItem(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getLong(3), cursor.getLong(4)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
