// Stand-in for Cling's Registry (org.fourthline.cling:cling-core), which no registry serves: the
// devices found on the network, keyed by their UDN, in the order they were found. Only the members
// DLNAManager calls.
package org.fourthline.cling.registry;

import com.lornerel.lib.screening.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cling's Registry is an interface that notifies listeners, while this class only maps a UDN to a
 * DeviceInfo.
 */
public class Registry {

    private final Map<String, DeviceInfo> devices = new LinkedHashMap<>();

    /**
     * @return false when a device with this UDN is already known; it is then left as it is
     */
    public synchronized boolean addDevice(String udn, DeviceInfo device) {
        if (devices.containsKey(udn)) {
            return false;
        }
        devices.put(udn, device);
        return true;
    }

    public synchronized DeviceInfo getDevice(String udn) {
        return devices.get(udn);
    }

    /**
     * @return a new list each call, so callers may keep or change it
     */
    public synchronized List<DeviceInfo> getDevices() {
        return new ArrayList<>(devices.values());
    }

    public synchronized void removeAllRemoteDevices() {
        devices.clear();
    }
}
