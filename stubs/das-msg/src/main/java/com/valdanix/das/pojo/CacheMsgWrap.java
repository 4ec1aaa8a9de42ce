package com.valdanix.das.pojo;

import com.valdanix.das.msg.DeviceMsg;

/**
 * Stand-in for the platform's wrapper of a message on its way to or from the cloud, as JSON
 * {"msg": {...}}.
 */
public class CacheMsgWrap {

    private DeviceMsg msg;

    public CacheMsgWrap() {
    }

    public CacheMsgWrap(DeviceMsg msg) {
        this.msg = msg;
    }

    public DeviceMsg getMsg() {
        return msg;
    }

    public void setMsg(DeviceMsg msg) {
        this.msg = msg;
    }
}
