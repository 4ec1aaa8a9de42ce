// Stands in for the Modbus RTU library: the packet of function 84, exception to 04.
package com.valdanix.modbus.rtu.protocol.packet;

public class MBRTUPacket0x84 extends MBRTUPacket {
    public MBRTUPacket0x84() { super("84"); }
}
