package com.valdanix.dtu.protocol.decoder;

import io.netty.buffer.ByteBuf;

import java.util.List;

/**
 * YZCL车辆协议: 帧头2Byte("YZ") + 帧长2Byte + 流水号2Byte + BCD时间6Byte + 数据类型1Byte + 数据包位置1Byte
 * + 子消息Id 1Byte + 报文体 (+ 非实时数据另有6Byte); 帧长为整帧的长度.
 */
public abstract class AbsDtuYzclDecoder extends AbsDtuDecoder {

    private static final byte[] HEADER = {0x59, 0x5A};

    @Override
    protected void decodeFrame(ByteBuf in, List<Object> out) {
        // The 2-byte length counts the whole frame, so extra is 0. The minimum of 15 covers the
        // fixed fields before the body.
        decodeFrameWithLength(in, out, HEADER, 2, 0, 6 + 6 + 3);
    }
}
