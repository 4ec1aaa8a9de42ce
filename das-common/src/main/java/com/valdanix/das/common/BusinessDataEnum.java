package com.valdanix.das.common;

/**
 * 业务数据类型, set by name as a device message's tag.
 */
public enum BusinessDataEnum {
    /**
     * Consumers receive only the constant's name as the message tag, so renaming or removing a
     * constant changes what they see.
     */
    VEHICLE_RFID,
    VEHICLE_OIL,
    VEHICLE_OIL_WATER,
    VEHICLE_WEIGHT,
    VEHICLE_WEIGHT_TERMINAL_ALARM,
    VEHICLE_WEIGHT_HZ_SENSOR_DATA,
    VEHICLE_WEIGHT_STATUS,
    VEHICLE_FAULT,
    REGISTER_VAL,
    SET_VAL_RES,
    SLY_DATA
}
