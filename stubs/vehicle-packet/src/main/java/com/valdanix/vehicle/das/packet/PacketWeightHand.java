package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;
import com.valdanix.das.common.ByteUtil;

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
        if (bytes == null || bytes.length < 7) {
            logger.error("hand scale frame needs 7 bytes: {}", ByteUtil.bytesToHexString(bytes));
            return;
        }
        put("weight", ByteBuffer.wrap(bytes, 2, 4).getInt() / 100.0);
        put("stable", (bytes[6] & 0x01) != 0);
    }
}
