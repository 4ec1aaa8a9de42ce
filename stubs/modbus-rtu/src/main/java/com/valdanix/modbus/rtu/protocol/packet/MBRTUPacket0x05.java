// Stands in for the Modbus RTU library: the packet of function 05, write single coil.
package com.valdanix.modbus.rtu.protocol.packet;

public class MBRTUPacket0x05 extends MBRTUPacket {
    public MBRTUPacket0x05() { super("05"); }
}
