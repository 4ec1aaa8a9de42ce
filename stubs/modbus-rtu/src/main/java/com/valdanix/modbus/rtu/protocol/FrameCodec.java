// Stands in for the Modbus RTU library's codec: turns one frame from Decoder into a MsgWrap for
// onDecodeMsg (checking a Modbus frame's CRC-16), and onEncodeMsg's request plus its CRC into bytes.
package com.valdanix.modbus.rtu.protocol;

import com.valdanix.das.common.ByteUtil;
import com.valdanix.das.msg.IMsg;
import com.valdanix.vehicle.das.util.WeightCrc;

import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FrameCodec {

    private static final Logger LOGGER = LoggerFactory.getLogger(FrameCodec.class);

    protected List<IMsg> decode(ChannelHandlerContext ctx, ByteBuffer buf) {
        byte[] frame = new byte[buf.remaining()];
        buf.get(frame);
        MsgWrap wrap;
        int n = frame.length - 2;
        if (frame.length == 1 && frame[0] == (byte) 0xFE) {
            wrap = new MsgWrap("HB", "HB", 0, frame);
        } else if (frame.length == 21 && ByteUtil.getAsciiString(frame).startsWith("test")) {
            wrap = new MsgWrap("LG", "LG", 0, frame);
        } else if (n >= 2 && WeightCrc.getCRC16(frame, 0, n) == ((frame[n] & 0xFF) | (frame[n + 1] & 0xFF) << 8)) {
            wrap = new MsgWrap("modbus_data", String.format("%02X", frame[1] & 0xFF), frame[0] & 0xFF,
                    Arrays.copyOfRange(frame, 2, n));
        } else {
            LOGGER.warn("bad CRC or frame {}, dropped", ByteUtil.bytesToHexString(frame));
            return null;
        }
        return onDecodeMsg(ctx, wrap);
    }

    protected abstract List<IMsg> onDecodeMsg(ChannelHandlerContext ctx, MsgWrap wrap);

    /** The request with its CRC, low byte first; the position is left at the end. */
    protected ByteBuffer encode(IMsg msg) {
        byte[] bytes = onEncodeMsg(msg);
        if (bytes == null) {
            return null;
        }
        int crc = WeightCrc.getCRC16(bytes, 0, bytes.length);
        return ByteBuffer.allocate(bytes.length + 2).put(bytes).put((byte) crc).put((byte) (crc >> 8));
    }

    protected abstract byte[] onEncodeMsg(IMsg msg);

    protected static class MsgWrap {
        private final String funCode;
        private final String msgCode;
        private final int slaveAddress;
        private final byte[] data;

        MsgWrap(String funCode, String msgCode, int slaveAddress, byte[] data) {
            this.funCode = funCode;
            this.msgCode = msgCode;
            this.slaveAddress = slaveAddress;
            this.data = data;
        }

        public String getFunCode() {
            return funCode;
        }

        public String getMsgCode() {
            return msgCode;
        }

        public int getSlaveAddress() {
            return slaveAddress;
        }

        public byte[] getData() {
            return data;
        }
    }
}
