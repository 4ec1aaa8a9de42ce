package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;
import com.valdanix.das.common.ByteUtil;

import java.nio.ByteBuffer;

/**
 * Stand-in for the device protocol library's water/electricity meter status report (04). Body 3 bytes:
 * [0..1] run number (unsigned), [2] status.
 */
public class PacketWaterAndElectricity0x04 extends AbstractPacket {

    public PacketWaterAndElectricity0x04() {
        super("04");
    }

    @Override
    public void unpack(byte[] bytes) {
        if (bytes == null || bytes.length < 3) {
            logger.error("meter status body needs 3 bytes: {}", ByteUtil.bytesToHexString(bytes));
            return;
        }
        put("runNum", ByteBuffer.wrap(bytes).getShort() & 0xFFFF);
        put("status", bytes[2] & 0xFF);
    }
}
