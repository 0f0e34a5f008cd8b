package com.lornerel.lib.screening.listener;

import com.lornerel.lib.screening.bean.DeviceInfo;

/**
 * Outcome of DLNAPlayer.connect, delivered on the main thread.
 */
public interface DLNADeviceConnectListener {

    /**
     * onConnect code of a device that answered.
     */
    int CONNECT_SUCCESS = 100000;

    /**
     * onDisconnect type of a device that could not be reached or refused the request.
     */
    int CONNECT_FAILURE = 100001;

    /**
     * @param errorCode CONNECT_SUCCESS (100000) when the device answered
     */
    void onConnect(DeviceInfo deviceInfo, int errorCode);

    /**
     * @param type      CONNECT_FAILURE
     * @param errorCode the device's UPnP error code or HTTP status, -1 when it could not be reached
     */
    void onDisconnect(DeviceInfo deviceInfo, int type, int errorCode);
}
