// Stands in for the Modbus RTU library's frame decoder: cuts the TCP stream into whole frames (login
// "test" + 11-char device code + 6-byte tail, heartbeat 0xFE, Modbus RTU responses), one ByteBuf each.
package com.valdanix.modbus.rtu.protocol;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Decoder extends ByteToMessageDecoder {

    private static final Logger LOGGER = LoggerFactory.getLogger(Decoder.class);
    private static final byte[] LOGIN = {'t', 'e', 's', 't'};
    private static final int MAX_BUFFERED = 1024;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        int n = in.readableBytes();
        if (n >= MAX_BUFFERED) {
            LOGGER.warn("{} bytes buffered, dropped", n);
            in.skipBytes(n);
            return;
        }
        int length = frameLength(in, in.readerIndex(), n);
        if (length < 0) {
            LOGGER.warn("no frame starts with byte {}, dropped", String.format("%02X", in.readByte()));
        } else if (length > 0 && n >= length) {
            out.add(in.readRetainedSlice(length));
        }
    }

    /** The length of the frame at i, 0 when more bytes are needed to tell, -1 when no frame starts there. */
    private static int frameLength(ByteBuf in, int i, int n) {
        if (in.getUnsignedByte(i) == 0xFE) {
            return 1;
        }
        if (n < 2) {
            return 0;
        }
        int same = 0;
        while (same < Math.min(n, LOGIN.length) && in.getByte(i + same) == LOGIN[same]) {
            same++;
        }
        if (same == Math.min(n, LOGIN.length)) {
            return 21;
        }
        int fc = in.getUnsignedByte(i + 1);
        if (fc >= 1 && fc <= 4) {
            return n < 3 ? 0 : 5 + in.getUnsignedByte(i + 2);
        }
        if (fc == 0x05 || fc == 0x06 || fc == 0x0F || fc == 0x10) {
            return 8;
        }
        return fc >= 0x81 && fc <= 0x86 || fc == 0x8F || fc == 0x90 ? 5 : -1;
    }
}
