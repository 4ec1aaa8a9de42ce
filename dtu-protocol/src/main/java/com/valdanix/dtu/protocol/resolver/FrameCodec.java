/*
 * Drives frame decoding. decode sets big-endian order on the incoming ByteBuffer, wraps it as a
 * Netty ByteBuf and tries a login frame, then a heartbeat, then the subclass's matchSubFrame. The
 * first non-null packet goes to onDecodeMsg, and decode returns null when all three return null.
 * The login and heartbeat checks only peek with absolute reads, so a failed check leaves the
 * reader index for the next one.
 */
package com.valdanix.dtu.protocol.resolver;

import com.valdanix.common.protocol.packet.AbstractPacket;
import com.valdanix.das.msg.IMsg;
import com.valdanix.dtu.protocol.decoder.AbsDtuDecoder;
import com.valdanix.dtu.protocol.packet.Packet0xHB;
import com.valdanix.dtu.protocol.packet.Packet0xLG;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FrameCodec {

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    private static final ByteOrder ORDER = ByteOrder.BIG_ENDIAN;

    protected List<IMsg> decode(ChannelHandlerContext ctx, ByteBuffer buf) {
        buf.order(ORDER);
        AbstractPacket packet = matchFrame(buf);
        if (packet == null) {
            return null;
        }
        return onDecodeMsg(ctx, packet);
    }

    private AbstractPacket matchFrame(ByteBuffer byteBuffer) {
        ByteBuf byteBuf = Unpooled.wrappedBuffer(byteBuffer);
        // Login and heartbeat frames are tried first; anything else is handed to the subclass's frame matcher.
        AbstractPacket packet = matchLogin(byteBuf);
        if (packet != null) {
            return packet;
        }
        packet = matchHeartBeat(byteBuf);
        if (packet != null) {
            return packet;
        }

        return matchSubFrame(byteBuf);
    }

    private AbstractPacket matchLogin(ByteBuf byteBuf) {
        // A buffer shorter than the login header cannot be a login frame, and this check also
        // keeps the peek below in bounds.
        if (byteBuf.readableBytes() < AbsDtuDecoder.LOGIN_HEADER.length) {
            return null;
        }

        byte[] tmpBytes = new byte[AbsDtuDecoder.LOGIN_HEADER.length];
        byteBuf.getBytes(byteBuf.readerIndex(), tmpBytes);
        if (!Arrays.equals(tmpBytes, AbsDtuDecoder.LOGIN_HEADER)) {
            return null;
        }

        Packet0xLG packet = new Packet0xLG();
        // A login frame takes the whole remaining buffer as its body and consumes it.
        byte[] data = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(data, 0, data.length);
        packet.setMessageBody(data);
        return packet;
    }

    private AbstractPacket matchHeartBeat(ByteBuf byteBuf) {
        // The whole readable content must equal HEART_BEAT exactly, so a heartbeat followed by
        // extra bytes is not matched here and falls through to matchSubFrame.
        byte[] tmpBytes = new byte[byteBuf.readableBytes()];
        byteBuf.getBytes(byteBuf.readerIndex(), tmpBytes);
        if (!Arrays.equals(tmpBytes, AbsDtuDecoder.HEART_BEAT)) {
            return null;
        }
        Packet0xHB packet = new Packet0xHB();
        // The heartbeat bytes are skipped so the frame counts as consumed, as with login.
        byteBuf.skipBytes(tmpBytes.length);
        packet.setMessageBody(tmpBytes);
        return packet;
    }

    /**
     * The reader index is unchanged when this is called; returning null drops the frame.
     */
    protected abstract AbstractPacket matchSubFrame(ByteBuf byteBuf);

    protected abstract List<IMsg> onDecodeMsg(ChannelHandlerContext ctx, AbstractPacket packet);
}
