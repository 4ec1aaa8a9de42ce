package com.valdanix.das.msg;

/**
 * Stand-in for the platform's data message, which carries the time the data was taken.
 */
public class DeviceDataMsg extends DeviceMsg {

    private Long timestamp;

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
