// Stands in for the Modbus RTU library: the packet of function 85, exception to 05.
package com.valdanix.modbus.rtu.protocol.packet;

public class MBRTUPacket0x85 extends MBRTUPacket {
    public MBRTUPacket0x85() { super("85"); }
}
