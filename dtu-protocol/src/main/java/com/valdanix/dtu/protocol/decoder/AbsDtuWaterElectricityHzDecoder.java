package com.valdanix.dtu.protocol.decoder;

import io.netty.buffer.ByteBuf;

import java.util.List;

/**
 * 水电表杭州协议: 帧头2Byte + 长度1Byte + 编码1Byte + 报文体 + CRC16 2Byte; 长度 = 编码 + 报文体 + CRC.
 */
public abstract class AbsDtuWaterElectricityHzDecoder extends AbsDtuDecoder {

    public static final byte[] HEADER = {(byte) 0xA5, 0x5A};

    @Override
    protected void decodeFrame(ByteBuf in, List<Object> out) {
        // A length of 5 cuts 5 + 3 = 8 bytes. Below 3 there is no room for code and CRC.
        decodeFrameWithLength(in, out, HEADER, 1, HEADER.length + 1, 1 + 2);
    }
}
