package com.yl.appdlna.main.bean;

import com.jiajunhui.xapp.medialoader.bean.FileItem;

/**
 * One local media file taken from a MediaLoader item; the lists keep it in PConstant.infoLists,
 * not in intents.
 */
public class FileInfo {
    private String path;
    private String displayName;
    /**
     * 字节
     */
    private long size;
    /**
     * Seconds since the epoch, as MediaStore gives it; the adapters multiply by 1000.
     */
    private long modified;

    /**
     * Copies the item's values once at construction, so later changes to the item do not reach
     * this object.
     */
    public FileInfo(FileItem item) {
        this.path = item.getPath();
        this.displayName = item.getDisplayName();
        this.size = item.getSize();
        this.modified = item.getModified();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getSize() {
        return size;
    }

    /**
     * There is no setter, so the modified time stays as read from the item, in seconds.
     */
    public long getModified() {
        return modified;
    }
}
