package com.valdanix.vehicle.das.util;

/**
 * Stand-in for the protocol library's CRC of the weighing frames: CRC-16/MODBUS (polynomial 0xA001
 * reflected, initial value 0xFFFF).
 */
public class WeightCrc {

    public static int getCRC16(byte[] bytes) {
        return getCRC16(bytes, 0, bytes.length);
    }

    public static int getCRC16(byte[] bytes, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
