package com.valdanix.vehicle.das.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

/**
 * Stand-in for the device protocol library's frame packet of the Hangzhou water/electricity meter. No fields or
 * bytes of its own: a caller puts head, msg_length, msg_code and crc into it; the body goes to
 * PacketWaterAndElectricity0x01 / 0x02 / 0x04.
 */
public class PacketWaterAndElectricity extends AbstractPacket {

    public PacketWaterAndElectricity() {
        super("WaterAndElectricity");
    }
}
