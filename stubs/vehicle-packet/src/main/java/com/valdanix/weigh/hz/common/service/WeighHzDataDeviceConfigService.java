package com.valdanix.weigh.hz.common.service;

import com.valdanix.weigh.hz.dto.WeighHzDeviceConfigDto;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the weighing config service. Configs come from settings, keyed by device type + device id joined
 * with nothing: weigh.hz.devices.&lt;type+id&gt;.up-slope / up-intercept / down-slope / down-intercept.
 */
@Component
@ConfigurationProperties(prefix = "weigh.hz")
public class WeighHzDataDeviceConfigService {

    private Map<String, WeighHzDeviceConfigDto> devices = new HashMap<>();

    public WeighHzDeviceConfigDto get(String deviceId) {
        return devices == null ? null : devices.get(deviceId);
    }

    public Map<String, WeighHzDeviceConfigDto> getDevices() {
        return devices;
    }

    public void setDevices(Map<String, WeighHzDeviceConfigDto> devices) {
        this.devices = devices;
    }
}
