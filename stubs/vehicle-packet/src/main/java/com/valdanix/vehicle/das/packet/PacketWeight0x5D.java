package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;
import com.valdanix.das.common.ByteUtil;

import java.nio.ByteBuffer;

/**
 * Stand-in for the device protocol library's weighing sensor data (5D). Body 8 bytes: four unsigned 16-bit raw
 * values "sensor1" .. "sensor4".
 */
public class PacketWeight0x5D extends AbstractPacket {

    public PacketWeight0x5D() {
        super("5D");
    }

    @Override
    public void unpack(byte[] bytes) {
        if (bytes == null || bytes.length < 8) {
            logger.error("sensor data body needs 8 bytes: {}", ByteUtil.bytesToHexString(bytes));
            return;
        }
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        for (int i = 1; i <= 4; i++) {
            put("sensor" + i, buf.getShort() & 0xFFFF);
        }
    }
}
