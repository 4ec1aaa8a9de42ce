package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

import java.nio.ByteBuffer;

/**
 * Stand-in for the device protocol library's oil/water level sensor frame. 6 bytes: [0..1] HEADER "@F",
 * [2..3] liquid level mm (unsigned), [4..5] temperature 0.1 °C (signed).
 */
public class PacketOilOrWater extends AbstractPacket {

    public static final byte[] HEADER = {0x40, 0x46};

    public PacketOilOrWater() {
        super("OilOrWater");
    }

    @Override
    public void unpack(byte[] bytes) {
        if (PacketBytes.tooShort(this, bytes, 6)) {
            return;
        }
        ByteBuffer buf = ByteBuffer.wrap(bytes, 2, 4);
        put("liquidLevel", buf.getShort() & 0xFFFF);
        put("temperature", buf.getShort() / 10.0);
    }
}
