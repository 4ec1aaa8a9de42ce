/*
 * Parses a login frame into three ASCII fields in the packet's parameter map: a fixed 4-byte head,
 * a device code of variable length, and a fixed 6-byte tail.
 */
package com.valdanix.dtu.protocol.packet;

import com.valdanix.das.common.ByteUtil;
import com.valdanix.common.protocol.packet.AbstractPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class Packet0xLG extends AbstractPacket {

    // 登录头的长度
    private static final int HEAD_LENGTH = 4;
    // 登录尾的长度
    private static final int TAIL_LENGTH = 6;

    public Packet0xLG() {
        super("LG");
    }

    @Override
    public void unpack(byte[] bytes) {
        // 长度校验，至少10个字节
        if (bytes.length < HEAD_LENGTH + TAIL_LENGTH) {
            logger.error("LG packet is invalid: {}", ByteUtil.bytesToHexString(bytes));
            return;
        }
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        byte[] tmpBytes = new byte[HEAD_LENGTH];
        // 读取登录头
        buf.readBytes(tmpBytes);
        super.put("loginHead", ByteUtil.getAsciiString(tmpBytes));

        // 设备编号转成字符串
        tmpBytes = new byte[bytes.length - HEAD_LENGTH - TAIL_LENGTH];
        buf.readBytes(tmpBytes);
        String deviceCode = ByteUtil.getAsciiString(tmpBytes);
        super.put("deviceCode", deviceCode);

        tmpBytes = new byte[TAIL_LENGTH];
        buf.readBytes(tmpBytes);
        super.put("loginTail", ByteUtil.getAsciiString(tmpBytes));
    }

}
