/*
 * Packet type that only passes the identifier "HB" to AbstractPacket and adds no parsing of its
 * own.
 */
package com.valdanix.dtu.protocol.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

public class Packet0xHB extends AbstractPacket {

    public Packet0xHB() {
        super("HB");
    }

}
