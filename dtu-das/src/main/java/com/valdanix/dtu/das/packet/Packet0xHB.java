/*
 * Heart-beat packet with no fields: unpack adds nothing to the parameter map and pack returns an
 * empty array.
 */
package com.valdanix.dtu.das.packet;

import com.valdanix.das.common.ByteUtil;

/**
 * 心跳包 内容为空
 *
 */
public class Packet0xHB extends AbstractPacket {

	public Packet0xHB() {
		super("HB");
	}

	@Override
	public byte[] pack() {
		return ByteUtil.EMPTY_BYTE;
	}

	@Override
	public void unpack(byte[] bytes) {
	}

}
