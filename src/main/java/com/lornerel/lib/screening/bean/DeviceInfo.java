package com.lornerel.lib.screening.bean;

/**
 * A media renderer found on the network: the name it gives itself and the control URL of its
 * AVTransport service, which DLNAPlayer sends its actions to.
 */
public class DeviceInfo {

    private final String name;

    /**
     * This is an absolute URL, resolved from the description's controlURL against URLBase or the
     * description location.
     */
    private final String controlUrl;

    public DeviceInfo(String name, String controlUrl) {
        this.name = name;
        this.controlUrl = controlUrl;
    }

    public String getName() {
        return name;
    }

    public String getControlUrl() {
        return controlUrl;
    }
}
