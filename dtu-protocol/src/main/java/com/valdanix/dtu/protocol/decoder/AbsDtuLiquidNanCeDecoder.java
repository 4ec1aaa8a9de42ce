/*
 * After the base decoder takes heartbeats and logins, each other frame is cut at 8 bytes once
 * whole. Stray bytes are dropped one by one, and a partial header waits.
 */
package com.valdanix.dtu.protocol.decoder;

import com.valdanix.vehicle.das.packet.PacketLiquidNanCe;

import io.netty.buffer.ByteBuf;

import java.util.List;

/**
 * 南测液位: 以 PacketLiquidNanCe.HEADER 开头, 帧长8Byte.
 */
public abstract class AbsDtuLiquidNanCeDecoder extends AbsDtuDecoder {

    private static final int FRAME_LENGTH = 8;

    @Override
    protected void decodeFrame(ByteBuf in, List<Object> out) {
        decodeFrame(in, out, PacketLiquidNanCe.HEADER, FRAME_LENGTH);
    }
}
