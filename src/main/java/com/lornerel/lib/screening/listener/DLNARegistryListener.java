package com.lornerel.lib.screening.listener;

import com.lornerel.lib.screening.bean.DeviceInfo;

import org.fourthline.cling.registry.Registry;

import java.util.List;

/**
 * Registered with DLNAManager; every call arrives on the main thread.
 */
public abstract class DLNARegistryListener {

    /**
     * Hands over the full current device list each time a device is found, and once at
     * registration.
     */
    public abstract void onDeviceChanged(List<DeviceInfo> deviceList);

    /**
     * Called when DLNAManager is destroyed, while the registry still holds the found devices.
     */
    public void beforeShutdown(Registry registry) {
    }

    /**
     * Called once DLNAManager has stopped discovery and its media server.
     */
    public void afterShutdown() {
    }
}
