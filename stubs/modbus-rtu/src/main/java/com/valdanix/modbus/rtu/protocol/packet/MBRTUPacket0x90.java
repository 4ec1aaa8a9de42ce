// Stands in for the Modbus RTU library: the packet of function 90, exception to 10.
package com.valdanix.modbus.rtu.protocol.packet;

public class MBRTUPacket0x90 extends MBRTUPacket {
    public MBRTUPacket0x90() { super("90"); }
}
