package com.yl.appdlna.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:文件操作（名称、删除、重命名、通知媒体库）
 */
public class DlnaFileUtil {

    /**
     * 不带后缀的文件名："movie.mp4" gives "movie"; a name without a dot is returned whole.
     */
    public static String getSimpleName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot, so ".nomedia" is returned whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 文件后缀, dot included: "movie.mp4" gives ".mp4"; a name without a dot gives "".
     */
    public static String getSuffix(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Same rule as getSimpleName: ".nomedia" gives "", and a name ending in a dot gives ".".
        return dot > 0 ? name.substring(dot) : "";
    }

    /**
     * Names of the files and folders in dirPath; null when it is not a readable folder.
     */
    public static List<String> getFileNames(String dirPath) {
        if (dirPath == null) {
            return null;
        }
        // list() returns null for a missing path, a plain file or an I/O error.
        String[] names = new File(dirPath).list();
        if (names == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }

    /**
     * Deletes the contents of a folder, and the file or folder itself when deleteThisPath is
     * true; the media library forgets the path. Throws when the path is still there afterwards.
     */
    public static void deleteFolderFile(Context context, String path, boolean deleteThisPath) throws IOException {
        File file = new File(path);
        // Children go first, since delete() fails on a folder that is not empty.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFolderFile(context, child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            // A failed delete counts only when the path still exists, so a path already gone
            // passes.
            if (!file.delete() && file.exists()) {
                throw new IOException("删除失败: " + path);
            }
            // The media library row is removed by exact path. Children's rows were removed in
            // their own recursive calls.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{path});
        }
    }

    /**
     * Renames the file inside its own folder; newName is the full name with its suffix.
     */
    public static void rename(File file, String newName) throws IOException {
        File target = new File(file.getParentFile(), newName);
        // renameTo reports failure only as false, so it is turned into an exception here.
        if (!file.renameTo(target)) {
            throw new IOException("重命名失败: " + file.getPath());
        }
    }

    /**
     * 通知媒体库扫描该文件
     */
    public static void sendBroadcastFile(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
