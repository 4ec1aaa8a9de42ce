// Stand-in for the DMS client factory: devices come from -Ddms.devices=TYPE:ID,...; each sent message is one JSON line on stdout.
package com.valdanix.dms;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dms.entity.DeviceInfo;
import com.valdanix.dto.QueryResult;
import java.util.ArrayList;
import java.util.List;

public final class DMS {

    /** The connect string is only accepted: no ZooKeeper is contacted. */
    public static IDeviceManageService getService(String zkConnectString) {
        return new IDeviceManageService() {
            @Override
            public QueryResult<DeviceInfo> getDeviceInfosByDeviceType(String deviceType, int pageNo, int pageSize) {
                List<DeviceInfo> all = new ArrayList<>();
                for (String entry : System.getProperty("dms.devices", "").split(",")) {
                    String[] typeId = entry.trim().split(":", 2);
                    if (typeId.length == 2 && typeId[0].equals(deviceType)) {
                        all.add(new DeviceInfo(typeId[0], typeId[1]));
                    }
                }
                int from = Math.min(all.size(), Math.max(0, (pageNo - 1) * pageSize));
                return new QueryResult<>(new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))), all.size());
            }

            @Override
            public void sendMsg(DeviceMsg msg) {
                System.out.println(JSON.toJSONString(msg));
            }
        };
    }
}
