package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

import java.nio.ByteBuffer;

/**
 * Stand-in for the device protocol library's weighing terminal alarm (5C). Body 3 bytes: [0] alarm type,
 * [1..2] alarm value (unsigned).
 */
public class PacketWeight0x5C extends AbstractPacket {

    public PacketWeight0x5C() {
        super("5C");
    }

    @Override
    public void unpack(byte[] bytes) {
        if (PacketBytes.tooShort(this, bytes, 3)) {
            return;
        }
        put("alarmType", bytes[0] & 0xFF);
        put("alarmValue", ByteBuffer.wrap(bytes, 1, 2).getShort() & 0xFFFF);
    }
}
