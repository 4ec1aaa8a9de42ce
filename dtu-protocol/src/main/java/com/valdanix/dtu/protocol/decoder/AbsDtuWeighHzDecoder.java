package com.valdanix.dtu.protocol.decoder;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Map;

/**
 * 杭州称重: 帧头2Byte + 编码1Byte + 报文体(长度由编码定) + CRC16 2Byte(小端).
 */
public abstract class AbsDtuWeighHzDecoder extends AbsDtuDecoder {

    public static final byte[] HEADER = {(byte) 0xAA, 0x55};

    /** 各编码的报文体长度 */
    private static final Map<Byte, Integer> BODY_LENGTHS = Map.of((byte) 0x5A, 8, (byte) 0x5B, 2,
            (byte) 0x5C, 3, (byte) 0x5D, 8, (byte) 0x5E, 8, (byte) 0x5F, 3);

    @Override
    protected void decodeFrame(ByteBuf in, List<Object> out) {
        int codeIndex = in.readerIndex() + HEADER.length;
        // A writerIndex equal to codeIndex means the header has arrived but the code has not.
        if (!startsWith(in, HEADER) || in.writerIndex() == codeIndex) {
            // waits for the code after a whole or partial header, drops a byte that starts no frame
            decodeFrame(in, out, HEADER, HEADER.length + 1);
            return;
        }
        Integer bodyLength = BODY_LENGTHS.get(in.getByte(codeIndex));
        // An unknown code starts no frame, so the search moves on by one byte.
        if (bodyLength == null) {
            drop(in, 1);
            return;
        }
        // Code 0x5B gives 2 + 1 + 2 + 2 = 7 bytes.
        readFrame(in, HEADER.length + 1 + bodyLength + 2, out);
    }
}
