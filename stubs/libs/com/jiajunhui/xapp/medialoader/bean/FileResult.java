// Stand-in for MediaLoader (com.jiajunhui.xapp.medialoader), which no registry serves: the result
// of a file query.
package com.jiajunhui.xapp.medialoader.bean;

import java.util.ArrayList;
import java.util.List;

public class FileResult {
    private final List<FileItem> items;

    public FileResult(List<FileItem> items) {
        this.items = items == null ? new ArrayList<FileItem>() : items;
    }

    /** Every file found; empty, never null, when there is none. */
    public List<FileItem> getItems() {
        return items;
    }
}
