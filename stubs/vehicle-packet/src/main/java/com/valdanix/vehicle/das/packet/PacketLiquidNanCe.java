package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

import java.nio.ByteBuffer;

/**
 * Stand-in for the device protocol library's NanCe liquid level sensor frame. 8 bytes: [0..1] HEADER "NC",
 * [2] sensor address, [3..4] level mm (unsigned), [5..6] temperature 0.1 °C (signed), [7] XOR (not checked).
 */
public class PacketLiquidNanCe extends AbstractPacket {

    public static final byte[] HEADER = {0x4E, 0x43};

    public PacketLiquidNanCe() {
        super("LiquidNanCe");
    }

    @Override
    public void unpack(byte[] bytes) {
        if (PacketBytes.tooShort(this, bytes, 8)) {
            return;
        }
        ByteBuffer buf = ByteBuffer.wrap(bytes, 2, 5);
        put("address", buf.get() & 0xFF);
        put("liquidLevel", buf.getShort() & 0xFFFF);
        put("temperature", buf.getShort() / 10.0);
    }
}
