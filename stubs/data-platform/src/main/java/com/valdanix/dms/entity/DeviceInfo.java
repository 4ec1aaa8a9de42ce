// Stand-in for the device-management entity: one device, its type and id.
package com.valdanix.dms.entity;

public class DeviceInfo {
    private String deviceType;
    private String deviceId;

    public DeviceInfo(String deviceType, String deviceId) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
    }

    public String getDeviceType() { return deviceType; }
    public String getDeviceId() { return deviceId; }
}
