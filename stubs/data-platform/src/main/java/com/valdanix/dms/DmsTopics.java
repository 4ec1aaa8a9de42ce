// Stand-in for the DMS publish/subscribe topic names: one topic of device messages per device type.
package com.valdanix.dms;

public final class DmsTopics {

    public static String getTopicByDeviceType(String deviceType) {
        return "DMS_MSG_" + deviceType;
    }
}
