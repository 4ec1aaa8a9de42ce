// Stands in for the Modbus RTU library: the packet of function 02, read discrete inputs.
package com.valdanix.modbus.rtu.protocol.packet;

public class MBRTUPacket0x02 extends MBRTUPacket {
    public MBRTUPacket0x02() { super("02"); }
}
