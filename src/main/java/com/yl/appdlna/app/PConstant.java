/*
 * Holds process-wide mutable state in static fields: a connection flag, the connected device, its
 * player, and the list of local media files.
 */
package com.yl.appdlna.app;

import com.lornerel.lib.screening.DLNAPlayer;
import com.lornerel.lib.screening.bean.DeviceInfo;
import com.yl.appdlna.main.bean.FileInfo;
import com.yl.vlibrary.app.LConstant;

import java.util.ArrayList;
import java.util.List;

public class PConstant extends LConstant {

    public static boolean connectType = false;

    //当前连接的设备
    public static DeviceInfo deviceInfo;
    public static DLNAPlayer mDLNAPlayer;

    //本地图片或者视频
    public static List<FileInfo> infoLists = new ArrayList<>();
}
