package com.valdanix.dtu.protocol.decoder;

import com.valdanix.das.common.ByteUtil;
import com.valdanix.dtu.protocol.unusual.UnusualConfig;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 粘包拆包: cuts a DTU's stream into whole frames.
 * 1、心跳包 1Byte(固定0xFE)
 * 2、登陆包 帧头4Byte("test") + 设备编号(getDeviceCodeLength()) + 6Byte, as Packet0xLG reads it
 * 3、其余按各协议的帧处理 (decodeFrame)
 */
public abstract class AbsDtuDecoder extends ByteToMessageDecoder {

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    /** 登陆包帧头 "test" */
    public static final byte[] LOGIN_HEADER = {116, 101, 115, 116};
    /** 心跳包 0xFE */
    public static final byte[] HEART_BEAT = {-2};

    private static final int LOGIN_TAIL_LENGTH = 6;
    /**
     * A buffer this long that yields no frame is dropped whole, so a stream that never finds a
     * frame cannot grow without limit.
     */
    private static final int MAX_FRAME_LENGTH = 1024;

    protected abstract int getDeviceCodeLength();

    /**
     * Cuts one protocol frame at the reader index into out, or leaves the bytes when the frame is
     * not complete yet, or drops bytes that start no frame.
     */
    protected abstract void decodeFrame(ByteBuf in, List<Object> out);

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        // Netty calls decode again while a call consumes bytes or adds output, so each call cuts
        // at most one frame. The count taken here shows whether this call made progress.
        int readable = in.readableBytes();
        cutFrame(in, out);
        // 帧未收全却已超长, 丢弃
        if (in.readableBytes() == readable && readable >= MAX_FRAME_LENGTH) {
            drop(in, readable);
        }
    }

    private void cutFrame(ByteBuf in, List<Object> out) {
        // Heartbeat and login are tried before the protocol's own frames, so a protocol frame
        // starting with 0xFE is cut as a heartbeat.
        if (startsWith(in, HEART_BEAT)) {
            readFrame(in, HEART_BEAT.length, out);
            return;
        }
        if (startsWith(in, LOGIN_HEADER)) {
            // With a device code length of 8 this cuts 4 + 8 + 6 = 18 bytes.
            readFrame(in, LOGIN_HEADER.length + getDeviceCodeLength() + LOGIN_TAIL_LENGTH, out);
            return;
        }
        // 登陆包帧头未收全
        if (isPartOf(in, LOGIN_HEADER)) {
            // Waiting here keeps decodeFrame from dropping the start of a login header.
            return;
        }
        decodeFrame(in, out);
    }

    /**
     * A frame of length bytes that starts with header; bytes that can start no such frame are
     * dropped one by one.
     */
    protected void decodeFrame(ByteBuf in, List<Object> out, byte[] header, int length) {
        if (startsWith(in, header)) {
            readFrame(in, length, out);
        } else if (!isPartOf(in, header)) {
            drop(in, 1);
        }
    }

    /**
     * A frame that starts with header and a length field of fieldSize bytes (1 or 2): the frame is
     * that length plus extra bytes long; a length below minLength starts no frame.
     */
    protected void decodeFrameWithLength(ByteBuf in, List<Object> out, byte[] header, int fieldSize, int extra,
            int minLength) {
        int lengthIndex = in.readerIndex() + header.length;
        if (!startsWith(in, header) || in.writerIndex() < lengthIndex + fieldSize) {
            // waits for the length after a whole or partial header, drops a byte that starts no frame
            decodeFrame(in, out, header, header.length + fieldSize);
            return;
        }
        // The 2-byte field is read big-endian, as ByteBuf does by default.
        int length = fieldSize == 1 ? in.getUnsignedByte(lengthIndex) : in.getUnsignedShort(lengthIndex);
        if (length < minLength) {
            // Dropping one byte restarts the search at the next byte.
            drop(in, 1);
            return;
        }
        readFrame(in, length + extra, out);
    }

    /** The readable bytes begin with header (all of it must have arrived). */
    protected static boolean startsWith(ByteBuf in, byte[] header) {
        return matched(in, header) == header.length;
    }

    /** All the readable bytes are the beginning of header, whose rest has not arrived yet. */
    private static boolean isPartOf(ByteBuf in, byte[] header) {
        int matched = matched(in, header);
        // An empty buffer also counts as part of header, so it waits.
        return matched == in.readableBytes() && matched < header.length;
    }

    /** How many of header's bytes the readable bytes begin with. */
    private static int matched(ByteBuf in, byte[] header) {
        int i = 0;
        while (i < header.length && i < in.readableBytes() && in.getByte(in.readerIndex() + i) == header[i]) {
            i++;
        }
        return i;
    }

    /**
     * As decodeFrame(in, out, header, length), where a frame of the same length may also start with
     * a flag byte of UnusualConfig (0x33 无头, 0x34 无效) instead of header.
     */
    protected void decodeFlaggedFrame(ByteBuf in, List<Object> out, byte[] header, int length) {
        if (startsWith(in, UnusualConfig.BYTE_NO_HEADER) || startsWith(in, UnusualConfig.BYTE_INVALID)) {
            readFrame(in, length, out);
        } else {
            decodeFrame(in, out, header, length);
        }
    }

    /** Cuts a frame of length bytes, or waits for the rest of it. */
    protected static void readFrame(ByteBuf in, int length, List<Object> out) {
        // The retained slice shares memory with in and holds its own reference, which the handler
        // that takes it must release.
        if (in.readableBytes() >= length) {
            out.add(in.readRetainedSlice(length));
        }
    }

    protected void drop(ByteBuf in, int length) {
        byte[] buf = new byte[length];
        in.readBytes(buf);
        logger.error("drop data: {}", ByteUtil.bytesToHexString(buf));
    }
}
