package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

import java.nio.ByteBuffer;

/**
 * Stand-in for the device protocol library's hand-held scale frame. 7 bytes: [0..1] HEADER "WT",
 * [2..5] weight 10 g (signed 32-bit, given in kg), [6] status, bit 0 = stable.
 */
public class PacketWeightHand extends AbstractPacket {

    public static final byte[] HEADER = {0x57, 0x54};

    public PacketWeightHand() {
        super("WeightHand");
    }

    @Override
    public void unpack(byte[] bytes) {
        if (PacketBytes.tooShort(this, bytes, 7)) {
            return;
        }
        put("weight", ByteBuffer.wrap(bytes, 2, 4).getInt() / 100.0);
        put("stable", (bytes[6] & 0x01) != 0);
    }
}
