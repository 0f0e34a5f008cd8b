// Stand-in for MediaLoader (com.jiajunhui.xapp.medialoader), which no registry serves: one
// MediaStore file row.
package com.jiajunhui.xapp.medialoader.bean;

public class FileItem {
    private final String path;
    private final String displayName;
    private final String mime;
    private final long size;
    private final long modified;

    /**
     * @param size     bytes
     * @param modified seconds since the epoch (MediaStore DATE_MODIFIED)
     */
    public FileItem(String path, String displayName, String mime, long size, long modified) {
        this.path = path;
        this.displayName = displayName;
        this.mime = mime;
        this.size = size;
        this.modified = modified;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** May be null when the MediaStore has no type for the file. */
    public String getMime() {
        return mime;
    }

    public long getSize() {
        return size;
    }

    public long getModified() {
        return modified;
    }
}
