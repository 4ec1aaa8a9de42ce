// Stands in for the Modbus RTU library's login packet: "test", the 11-character device code, a 6-byte tail.
package com.valdanix.modbus.rtu.protocol.packet;

import java.nio.charset.StandardCharsets;

public class Packet0xLG extends BasePacket {

    public Packet0xLG() {
        super("LG");
    }

    @Override
    public void unpack(byte[] bytes) {
        put("deviceCode", new String(bytes, 4, 11, StandardCharsets.US_ASCII));
    }
}
