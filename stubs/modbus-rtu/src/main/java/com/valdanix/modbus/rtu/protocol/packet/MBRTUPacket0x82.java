// Stands in for the Modbus RTU library: the packet of function 82, exception to 02.
package com.valdanix.modbus.rtu.protocol.packet;

public class MBRTUPacket0x82 extends MBRTUPacket {
    public MBRTUPacket0x82() { super("82"); }
}
