package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;
import com.valdanix.das.common.ByteUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Stand-in for the device protocol library's low-frequency RFID card reader frame. 8 bytes: [0] 0x02,
 * [1..5] card number (5 bytes, hex; [2..5] also as unsigned 32-bit card id), [6] XOR of [1..5] (not checked), [7] 0x03.
 */
public class PacketRfidLowFrequency extends AbstractPacket {

    public static final byte[] HEADER = {0x02};

    public PacketRfidLowFrequency() {
        super("RfidLf");
    }

    @Override
    public void unpack(byte[] bytes) {
        if (PacketBytes.tooShort(this, bytes, 8)) {
            return;
        }
        put("cardNo", ByteUtil.bytesToHexString(Arrays.copyOfRange(bytes, 1, 6)));
        put("cardId", ByteBuffer.wrap(bytes, 2, 4).getInt() & 0xFFFFFFFFL);
    }
}
