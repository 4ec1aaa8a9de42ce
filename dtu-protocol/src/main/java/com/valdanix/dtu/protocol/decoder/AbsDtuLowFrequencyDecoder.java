/*
 * A 0x33/0x34 flag starts an 8-byte frame as the header does, with nothing after the flag checked.
 * Other bytes are dropped one at a time.
 */
package com.valdanix.dtu.protocol.decoder;

import com.valdanix.vehicle.das.packet.PacketRfidLowFrequency;

import io.netty.buffer.ByteBuf;

import java.util.List;

/**
 * 低频Rfid: 以 PacketRfidLowFrequency.HEADER 开头, 帧长8Byte; 0x33/0x34 标记的帧同长.
 */
public abstract class AbsDtuLowFrequencyDecoder extends AbsDtuDecoder {

    private static final int FRAME_LENGTH = 8;

    @Override
    protected void decodeFrame(ByteBuf in, List<Object> out) {
        decodeFlaggedFrame(in, out, PacketRfidLowFrequency.HEADER, FRAME_LENGTH);
    }
}
