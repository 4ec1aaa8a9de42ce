/*
 * Unpacks a sub-protocol frame. The raw bytes are stored even when the frame is rejected. Only a
 * frame starting with the RFID header is parsed further by PacketRfid, whose parameters are merged
 * into this packet's map.
 */
package com.valdanix.dtu.das.packet;

import com.valdanix.das.common.ByteUtil;
import com.valdanix.vehicle.das.packet.PacketRfid;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析 子协议数据包
 *
 */
public class Packet0xSC extends AbstractPacket {

    public static final Logger LOGGER = LoggerFactory.getLogger(Packet0xSC.class);

    public Packet0xSC() {
        super("SC");
    }

    @Override
    public byte[] pack() {
        return ByteUtil.EMPTY_BYTE;
    }

    @Override
    public void unpack(byte[] bytes) {
    	super.put("subProtocolContent", bytes);
    	
        // subarray clamps to the array length, so a frame shorter than the header yields a shorter
        // array that fails the comparison.
        byte[] header = ArrayUtils.subarray(bytes, 0, PacketRfid.HEADER.length);
		if(!Arrays.equals(header, PacketRfid.HEADER)){
			LOGGER.warn("not a valid rfid packet");
			return;
		}
        
		super.put("subProtocolCode", "Rfid");
        
        PacketRfid packet = new PacketRfid();
		packet.unpack(bytes);
		
        super.getParamMap().putAll(packet.getParamMap());
    }

}
