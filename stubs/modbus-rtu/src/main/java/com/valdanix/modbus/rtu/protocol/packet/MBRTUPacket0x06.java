// Stands in for the Modbus RTU library: the packet of function 06, write single register.
package com.valdanix.modbus.rtu.protocol.packet;

public class MBRTUPacket0x06 extends MBRTUPacket {
    public MBRTUPacket0x06() { super("06"); }
}
