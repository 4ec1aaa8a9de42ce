// Stands in for the Modbus RTU library's packet base: an AbstractPacket named by its code.
package com.valdanix.modbus.rtu.protocol.packet;

import com.valdanix.common.protocol.packet.AbstractPacket;

public abstract class BasePacket extends AbstractPacket {

    protected BasePacket(String code) {
        super(code);
    }
}
