// Stand-in for the OPC SDK: each batch sent to OPC is one JSON line {"deviceType":..,"datas":[..]} on stdout.
package com.valdanix.opc.data;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.opc.data.service.IOpcService;

public final class OpcSdk {

    /** The connect string is only accepted: no ZooKeeper is contacted. */
    public static IOpcService getService(String zkConnectString) {
        return (datas, deviceType) -> {
            JSONObject line = new JSONObject(true);
            line.put("deviceType", deviceType);
            line.put("datas", datas);
            System.out.println(line.toJSONString());
        };
    }
}
