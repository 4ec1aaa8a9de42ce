/*
 * Supplies device-management and OPC service clients, each obtained from its SDK factory with the
 * same ZooKeeper connect string injected from configuration.
 */
package com.valdanix.dtu.sly.data.config;

import com.valdanix.dms.DMS;
import com.valdanix.dms.IDeviceManageService;
import com.valdanix.opc.data.OpcSdk;
import com.valdanix.opc.data.service.IOpcService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DtuSlyConfig {

  @Value("${zookeeper.connectString}")
    private String zkConnectString;

    public IDeviceManageService getDms() {
        return DMS.getService(zkConnectString);
    }

    public IOpcService getOPC() {
        return OpcSdk.getService(zkConnectString);
    }
}
