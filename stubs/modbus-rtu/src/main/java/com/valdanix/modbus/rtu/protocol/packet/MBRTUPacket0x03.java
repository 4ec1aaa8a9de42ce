// Stands in for the Modbus RTU library: the packet of function 03, read holding registers.
package com.valdanix.modbus.rtu.protocol.packet;

public class MBRTUPacket0x03 extends MBRTUPacket {
    public MBRTUPacket0x03() { super("03"); }
}
