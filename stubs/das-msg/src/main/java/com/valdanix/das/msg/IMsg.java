package com.valdanix.das.msg;

import java.util.Map;

/**
 * Stand-in for the platform's message: a source and a target device (type and id), a code, a tag
 * and the parameters.
 */
public interface IMsg {

    String getMsgCode();

    String getSourceDeviceType();

    String getSourceDeviceId();

    String getTargetDeviceType();

    String getTargetDeviceId();

    String getTag();

    Map<String, Object> getParams();

    /** The parameter under key. */
    Object get(String key);
}
