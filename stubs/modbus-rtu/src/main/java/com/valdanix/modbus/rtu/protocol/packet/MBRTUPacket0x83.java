// Stands in for the Modbus RTU library: the packet of function 83, exception to 03.
package com.valdanix.modbus.rtu.protocol.packet;

public class MBRTUPacket0x83 extends MBRTUPacket {
    public MBRTUPacket0x83() { super("83"); }
}
