package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

import java.nio.ByteBuffer;

/**
 * Stand-in for the device protocol library's water/electricity meter reading (01, device to server). Body 10 bytes:
 * [0..1] run number (unsigned), [2..5] water 0.01 m³ (unsigned), [6..9] electricity 0.01 kWh (unsigned).
 */
public class PacketWaterAndElectricity0x01 extends AbstractPacket {

    public PacketWaterAndElectricity0x01() {
        super("01");
    }

    @Override
    public void unpack(byte[] bytes) {
        if (PacketBytes.tooShort(this, bytes, 10)) {
            return;
        }
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        put("runNum", buf.getShort() & 0xFFFF);
        put("water", (buf.getInt() & 0xFFFFFFFFL) / 100.0);
        put("electricity", (buf.getInt() & 0xFFFFFFFFL) / 100.0);
    }
}
