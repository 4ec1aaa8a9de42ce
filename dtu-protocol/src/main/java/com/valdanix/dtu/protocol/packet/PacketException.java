/*
 * Packet with id "exception" that carries one marker byte in sign, besides whatever body the base
 * packet holds.
 */
package com.valdanix.dtu.protocol.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

public class PacketException extends AbstractPacket {

    private byte sign;

    public PacketException() {
        super("exception");
    }

    public byte getSign() {
        return sign;
    }

    public void setSign(byte sign) {
        this.sign = sign;
    }

}
