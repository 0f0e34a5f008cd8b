// Stand-in for MediaLoader (com.jiajunhui.xapp.medialoader), which no registry serves: the
// callback of a file query.
package com.jiajunhui.xapp.medialoader.callback;

import com.jiajunhui.xapp.medialoader.bean.FileResult;

public abstract class OnFileLoaderCallBack {
    public OnFileLoaderCallBack() {
    }

    /** Called on the main thread with the files found. */
    public abstract void onResult(FileResult result);
}
