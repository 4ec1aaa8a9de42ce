// Stands in for the Modbus RTU library: the packet of function 0F, write multiple coils.
package com.valdanix.modbus.rtu.protocol.packet;

public class MBRTUPacket0x0F extends MBRTUPacket {
    public MBRTUPacket0x0F() { super("0F"); }
}
