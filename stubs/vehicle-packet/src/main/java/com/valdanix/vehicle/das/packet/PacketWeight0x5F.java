package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

import java.nio.ByteBuffer;

/**
 * Stand-in for the device protocol library's weighing terminal status (5F). Body 3 bytes: [0] status,
 * [1..2] voltage 0.01 V (unsigned). The answer has an empty body (the inherited pack()).
 */
public class PacketWeight0x5F extends AbstractPacket {

    public PacketWeight0x5F() {
        super("5F");
    }

    @Override
    public void unpack(byte[] bytes) {
        if (PacketBytes.tooShort(this, bytes, 3)) {
            return;
        }
        put("status", bytes[0] & 0xFF);
        put("voltage", (ByteBuffer.wrap(bytes, 1, 2).getShort() & 0xFFFF) / 100.0);
    }
}
