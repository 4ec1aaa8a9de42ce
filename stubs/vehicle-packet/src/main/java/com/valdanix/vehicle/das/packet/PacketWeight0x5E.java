package com.valdanix.vehicle.das.packet;

/**
 * Stand-in for the device protocol library's weighing record 5E: same body and same answer as 5A.
 */
public class PacketWeight0x5E extends PacketWeight0x5A {

    public PacketWeight0x5E() {
        super("5E");
    }
}
