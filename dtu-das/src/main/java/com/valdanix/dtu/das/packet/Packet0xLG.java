/*
 * Parses a login frame by taking the device code from the bytes after the 4-byte header; pack
 * returns an empty array.
 */
package com.valdanix.dtu.das.packet;

import com.valdanix.das.common.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 登陆数据包,进行解析
 *
 */
public class Packet0xLG extends AbstractPacket {

    public Packet0xLG() {
        super("LG");
    }

    @Override
    public byte[] pack() {
        return ByteUtil.EMPTY_BYTE;
    }

    @Override
    public void unpack(byte[] bytes) {

		ByteBuf buf = Unpooled.wrappedBuffer(bytes);
		
		// 跳过头[test]
		buf.skipBytes(4);
		
		/**设备编码*/
		byte[] tmpBytes = new byte[11];
		// Reads bytes 4 to 14 of the frame, the 11 characters after "test" in a 21-byte login; a
		// frame shorter than 15 bytes makes Netty throw IndexOutOfBoundsException.
		buf.readBytes(tmpBytes);

		String deviceCode = ByteUtil.getAsciiString(tmpBytes);
        super.put("deviceCode",deviceCode);
		
    }

}
