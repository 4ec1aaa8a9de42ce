// Stand-in for the OPC SDK's data record: one device's values at a time.
package com.valdanix.opc.data.dto;

import java.util.Map;

public class SimpleDataDto {
    private Map<String, Object> datas;
    private String deviceId;
    private long time;

    public Map<String, Object> getDatas() { return datas; }
    public void setDatas(Map<String, Object> datas) { this.datas = datas; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
