package com.yl.appdlna.main;

public interface OnPicClickListener {
    void openPic(String codUrl);
    void startTp(String codUrl);
}
