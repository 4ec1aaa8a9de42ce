package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

import java.nio.ByteBuffer;

/**
 * Stand-in for the device protocol library's answer to a meter reading (02, server to device). Body 2 bytes:
 * [0..1] run number (unsigned); pack() writes "runNum" (absent -> 0), unpack() reads it back.
 */
public class PacketWaterAndElectricity0x02 extends AbstractPacket {

    public PacketWaterAndElectricity0x02() {
        super("02");
    }

    @Override
    public byte[] pack() {
        Object runNum = get("runNum");
        int value = runNum instanceof Number ? ((Number) runNum).intValue() : 0;
        return ByteBuffer.allocate(2).putShort((short) value).array();
    }

    @Override
    public void unpack(byte[] bytes) {
        if (PacketBytes.tooShort(this, bytes, 2)) {
            return;
        }
        put("runNum", ByteBuffer.wrap(bytes).getShort() & 0xFFFF);
    }
}
