// Stands in for the Modbus RTU library: the packet of function 81, exception to 01.
package com.valdanix.modbus.rtu.protocol.packet;

public class MBRTUPacket0x81 extends MBRTUPacket {
    public MBRTUPacket0x81() { super("81"); }
}
