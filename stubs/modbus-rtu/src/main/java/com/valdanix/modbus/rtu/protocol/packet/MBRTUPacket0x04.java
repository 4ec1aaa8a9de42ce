// Stands in for the Modbus RTU library: the packet of function 04, read input registers.
package com.valdanix.modbus.rtu.protocol.packet;

public class MBRTUPacket0x04 extends MBRTUPacket {
    public MBRTUPacket0x04() { super("04"); }
}
