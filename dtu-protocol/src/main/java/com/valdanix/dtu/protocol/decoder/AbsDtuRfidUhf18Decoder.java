/*
 * Cuts 18-byte frames that open with the header or a 0x33/0x34 flag. The flagged body goes
 * unchecked; other bytes are dropped one at a time.
 */
package com.valdanix.dtu.protocol.decoder;

import com.valdanix.vehicle.das.packet.PacketRfid;

import io.netty.buffer.ByteBuf;

import java.util.List;

/**
 * UHF18型手持: Rfid 以 PacketRfid.HEADER 开头, 帧长18Byte; 0x33/0x34 标记的帧同长.
 */
public abstract class AbsDtuRfidUhf18Decoder extends AbsDtuDecoder {

    private static final int FRAME_LENGTH = 18;

    @Override
    protected void decodeFrame(ByteBuf in, List<Object> out) {
        decodeFlaggedFrame(in, out, PacketRfid.HEADER, FRAME_LENGTH);
    }
}
