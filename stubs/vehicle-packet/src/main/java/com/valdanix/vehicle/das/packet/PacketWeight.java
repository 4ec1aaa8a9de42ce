package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

/**
 * Stand-in for the device protocol library's frame packet of the Hangzhou weighing terminal. No fields or bytes of
 * its own: a caller puts the frame fields into it; the body goes to PacketWeight0x5A .. PacketWeight0x5F.
 */
public class PacketWeight extends AbstractPacket {

    public PacketWeight() {
        super("Weight");
    }
}
