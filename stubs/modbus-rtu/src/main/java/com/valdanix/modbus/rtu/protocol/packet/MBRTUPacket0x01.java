// Stands in for the Modbus RTU library: the packet of function 01, read coils.
package com.valdanix.modbus.rtu.protocol.packet;

public class MBRTUPacket0x01 extends MBRTUPacket {
    public MBRTUPacket0x01() { super("01"); }
}
