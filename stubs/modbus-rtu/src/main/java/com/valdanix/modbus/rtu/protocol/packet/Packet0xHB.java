// Stands in for the Modbus RTU library's heartbeat packet (the byte 0xFE): no fields.
package com.valdanix.modbus.rtu.protocol.packet;

public class Packet0xHB extends BasePacket {

    public Packet0xHB() {
        super("HB");
    }
}
