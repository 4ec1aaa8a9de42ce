package com.valdanix.vehicle.das.packet.yzcl;

import com.valdanix.common.protocol.packet.AbstractPacket;
import com.valdanix.vehicle.das.packet.PacketBytes;

import java.nio.ByteBuffer;

/**
 * Stand-in for the device protocol library's vehicle real-time data (01). Body 8 bytes: [0..1] speed 0.1 km/h,
 * [2..5] mileage 0.1 km, [6..7] fuel 0.1 L (all unsigned).
 */
public class Packet0x01 extends AbstractPacket {

    public Packet0x01() {
        super("01");
    }

    @Override
    public void unpack(byte[] bytes) {
        if (PacketBytes.tooShort(this, bytes, 8)) {
            return;
        }
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        put("speed", (buf.getShort() & 0xFFFF) / 10.0);
        put("mileage", (buf.getInt() & 0xFFFFFFFFL) / 10.0);
        put("fuel", (buf.getShort() & 0xFFFF) / 10.0);
    }
}
