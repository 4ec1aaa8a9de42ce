package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

import java.nio.ByteBuffer;

/**
 * Stand-in for the device protocol library's Soway fuel sensor frame. No header, at least 29 bytes: [0] address,
 * [1..4] oil level 0.1 mm (unsigned), [5..8] oil volume 0.1 L (unsigned), [9..10] temperature 0.1 °C (signed),
 * [11..28] reserved.
 */
public class PacketSoway extends AbstractPacket {

    public PacketSoway() {
        super("Soway");
    }

    @Override
    public void unpack(byte[] bytes) {
        if (PacketBytes.tooShort(this, bytes, 29)) {
            return;
        }
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        put("address", buf.get() & 0xFF);
        put("oilLevel", (buf.getInt() & 0xFFFFFFFFL) / 10.0);
        put("oilVolume", (buf.getInt() & 0xFFFFFFFFL) / 10.0);
        put("temperature", buf.getShort() / 10.0);
    }
}
