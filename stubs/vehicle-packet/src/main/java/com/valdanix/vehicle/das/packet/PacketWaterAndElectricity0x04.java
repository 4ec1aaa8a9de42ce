package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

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
        if (PacketBytes.tooShort(this, bytes, 3)) {
            return;
        }
        put("runNum", ByteBuffer.wrap(bytes).getShort() & 0xFFFF);
        put("status", bytes[2] & 0xFF);
    }
}
