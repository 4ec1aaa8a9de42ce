/*
 * A 0x33 or 0x34 flag byte, like the header, starts a 14-byte frame. Bytes that start neither are
 * dropped singly, and a partial header is kept.
 */
package com.valdanix.dtu.protocol.decoder;

import com.valdanix.vehicle.das.packet.PacketJTRfid;

import io.netty.buffer.ByteBuf;

import java.util.List;

/**
 * 捷通Rfid: 以 PacketJTRfid.HEADER 开头, 帧长14Byte; 0x33/0x34 标记的帧同长.
 */
public abstract class AbsDtuRfidJieTongDecoder extends AbsDtuDecoder {

    private static final int FRAME_LENGTH = 14;

    @Override
    protected void decodeFrame(ByteBuf in, List<Object> out) {
        decodeFlaggedFrame(in, out, PacketJTRfid.HEADER, FRAME_LENGTH);
    }
}
