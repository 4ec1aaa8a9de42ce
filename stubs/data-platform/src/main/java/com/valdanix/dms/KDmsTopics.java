// Stand-in for the DMS Kafka topic names read by Kafka receivers: one per device type, apart from DmsTopics'.
package com.valdanix.dms;

public final class KDmsTopics {

    public static String getTopicByDeviceType(String deviceType) {
        return "KDMS_MSG_" + deviceType;
    }
}
