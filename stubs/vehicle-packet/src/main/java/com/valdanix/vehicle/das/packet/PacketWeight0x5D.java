package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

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
        if (PacketBytes.tooShort(this, bytes, 8)) {
            return;
        }
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        for (int i = 1; i <= 4; i++) {
            put("sensor" + i, buf.getShort() & 0xFFFF);
        }
    }
}
