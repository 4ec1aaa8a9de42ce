package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

import java.nio.ByteBuffer;

/**
 * Stand-in for the device protocol library's weighing record (5A). Body 8 bytes: [0..3] device time, unix seconds
 * (unsigned, given in ms), [4..7] weight 10 g (signed 32-bit, given in kg). The answer (pack) is 20 bytes:
 * [0..3] "subProtocolTime" in unix seconds, then float32 "upSlope", "upIntercept", "downSlope", "downIntercept".
 */
public class PacketWeight0x5A extends AbstractPacket {

    public PacketWeight0x5A() {
        this("5A");
    }

    protected PacketWeight0x5A(String packetId) {
        super(packetId);
    }

    @Override
    public byte[] pack() {
        ByteBuffer buf = ByteBuffer.allocate(20);
        buf.putInt((int) (number("subProtocolTime").longValue() / 1000L));
        buf.putFloat(number("upSlope").floatValue());
        buf.putFloat(number("upIntercept").floatValue());
        buf.putFloat(number("downSlope").floatValue());
        buf.putFloat(number("downIntercept").floatValue());
        return buf.array();
    }

    @Override
    public void unpack(byte[] bytes) {
        if (PacketBytes.tooShort(this, bytes, 8)) {
            return;
        }
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        put("subProtocolTime", (buf.getInt() & 0xFFFFFFFFL) * 1000L);
        put("weight", buf.getInt() / 100.0);
    }

    private Number number(String key) {
        Object value = get(key);
        return value instanceof Number ? (Number) value : 0;
    }
}
