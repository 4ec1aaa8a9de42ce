package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;
import com.valdanix.das.common.ByteUtil;
import com.valdanix.dtu.common.protocol.MsgCodes;

import java.util.Arrays;

/**
 * Stand-in for the device protocol library's UHF RFID reader frame. 18 bytes: [0..2] HEADER 11 12 01,
 * [3] antenna (unsigned), [4..15] EPC (12 bytes, hex), [16] rssi (unsigned), [17] XOR of [0..16] (not checked).
 */
public class PacketRfid extends AbstractPacket {

    public static final byte[] HEADER = {0x11, 0x12, 0x01};

    public PacketRfid() {
        super(MsgCodes.RFID_YN);
    }

    @Override
    public void unpack(byte[] bytes) {
        if (PacketBytes.tooShort(this, bytes, 18)) {
            return;
        }
        put("antenna", bytes[3] & 0xFF);
        put("epc", ByteUtil.bytesToHexString(Arrays.copyOfRange(bytes, 4, 16)));
        put("rssi", bytes[16] & 0xFF);
    }
}
