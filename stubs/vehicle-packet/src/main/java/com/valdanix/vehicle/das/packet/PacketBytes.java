package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;
import com.valdanix.das.common.ByteUtil;

import org.slf4j.LoggerFactory;

/**
 * Part of the device protocol library stand-in: the length check each packet's unpack makes.
 */
public final class PacketBytes {

    private PacketBytes() {
    }

    /** Logs and answers true where bytes are fewer than the packet's layout needs. */
    public static boolean tooShort(AbstractPacket packet, byte[] bytes, int length) {
        if (bytes != null && bytes.length >= length) {
            return false;
        }
        LoggerFactory.getLogger(packet.getClass()).error("packet {} needs {} bytes: {}", packet.getPacketId(), length,
                ByteUtil.bytesToHexString(bytes));
        return true;
    }
}
