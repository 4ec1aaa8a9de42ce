// Stand-in for the device-management (DMS) client: lists devices of a type and sends messages to devices.
package com.valdanix.dms;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dms.entity.DeviceInfo;
import com.valdanix.dto.QueryResult;

public interface IDeviceManageService {

    /** One page (pages from 1) of the devices of deviceType; rowCount is the number of all of them. */
    QueryResult<DeviceInfo> getDeviceInfosByDeviceType(String deviceType, int pageNo, int pageSize);

    void sendMsg(DeviceMsg msg);
}
