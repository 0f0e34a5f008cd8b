/*
 * Two callbacks, openPic and startTp, each receiving a file path string.
 */
package com.yl.appdlna.main;

public interface OnPicClickListener {
    void openPic(String path);
    void startTp(String path);
}
