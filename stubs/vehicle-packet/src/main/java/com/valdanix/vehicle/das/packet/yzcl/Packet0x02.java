package com.valdanix.vehicle.das.packet.yzcl;

import com.valdanix.common.protocol.packet.AbstractPacket;
import com.valdanix.vehicle.das.packet.PacketBytes;
import com.valdanix.das.common.ByteUtil;

import java.util.Arrays;

/**
 * Stand-in for the device protocol library's vehicle fault (02). Body 3 bytes: [0..1] fault code (hex),
 * [2] fault level.
 */
public class Packet0x02 extends AbstractPacket {

    public Packet0x02() {
        super("02");
    }

    @Override
    public void unpack(byte[] bytes) {
        if (PacketBytes.tooShort(this, bytes, 3)) {
            return;
        }
        put("faultCode", ByteUtil.bytesToHexString(Arrays.copyOfRange(bytes, 0, 2)));
        put("faultLevel", bytes[2] & 0xFF);
    }
}
