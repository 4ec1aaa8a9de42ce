// Stands in for the Modbus RTU library: the packet of function 86, exception to 06.
package com.valdanix.modbus.rtu.protocol.packet;

public class MBRTUPacket0x86 extends MBRTUPacket {
    public MBRTUPacket0x86() { super("86"); }
}
