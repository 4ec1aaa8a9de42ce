// Stands in for the Modbus RTU library: the packet of function 10, write multiple registers.
package com.valdanix.modbus.rtu.protocol.packet;

public class MBRTUPacket0x10 extends MBRTUPacket {
    public MBRTUPacket0x10() { super("10"); }
}
