package com.valdanix.dtu.das.packet;

/**
 * SCDTU报文基类; MsgResolver finds each Packet0x&lt;code&gt; beside it by name.
 */
public abstract class AbstractPacket extends com.valdanix.common.protocol.packet.AbstractPacket {

    /**
     * packetId is passed unchanged to the common protocol base class.
     */
    public AbstractPacket(String packetId) {
        super(packetId);
    }
}
