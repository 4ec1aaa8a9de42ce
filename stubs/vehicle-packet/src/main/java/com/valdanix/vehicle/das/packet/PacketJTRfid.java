package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;
import com.valdanix.das.common.ByteUtil;
import com.valdanix.dtu.common.protocol.MsgCodes;

import java.util.Arrays;

/**
 * Stand-in for the device protocol library's JT active RFID reader frame. 14 bytes: [0..1] HEADER "JT",
 * [2..5] reader number (hex), [6..11] card number (hex), [12] battery percent, [13] XOR (not checked).
 */
public class PacketJTRfid extends AbstractPacket {

    public static final byte[] HEADER = {0x4A, 0x54};

    public PacketJTRfid() {
        super(MsgCodes.RFID_JT);
    }

    @Override
    public void unpack(byte[] bytes) {
        if (PacketBytes.tooShort(this, bytes, 14)) {
            return;
        }
        put("readerNo", ByteUtil.bytesToHexString(Arrays.copyOfRange(bytes, 2, 6)));
        put("cardNo", ByteUtil.bytesToHexString(Arrays.copyOfRange(bytes, 6, 12)));
        put("battery", bytes[12] & 0xFF);
    }
}
