package com.valdanix.vehicle.das.util;

/**
 * Stand-in for the protocol library's CRC of the water and electricity meter frames: the same
 * CRC-16/MODBUS as the weighing frames.
 */
public class WaterAndElectricityCrc {

    public static int getCRC16(byte[] bytes, int offset, int length) {
        return WeightCrc.getCRC16(bytes, offset, length);
    }
}
