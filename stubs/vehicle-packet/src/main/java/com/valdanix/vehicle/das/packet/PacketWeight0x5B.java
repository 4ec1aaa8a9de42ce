package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

import java.nio.ByteBuffer;

/**
 * Stand-in for the device protocol library's weighing record number (5B). Body 2 bytes: [0..1] record number
 * (unsigned). The answer has an empty body (the inherited pack()).
 */
public class PacketWeight0x5B extends AbstractPacket {

    public PacketWeight0x5B() {
        super("5B");
    }

    @Override
    public void unpack(byte[] bytes) {
        if (PacketBytes.tooShort(this, bytes, 2)) {
            return;
        }
        put("recordNo", ByteBuffer.wrap(bytes).getShort() & 0xFFFF);
    }
}
