// Stands in for the Modbus RTU library: the packet of function 8F, exception to 0F.
package com.valdanix.modbus.rtu.protocol.packet;

public class MBRTUPacket0x8F extends MBRTUPacket {
    public MBRTUPacket0x8F() { super("8F"); }
}
