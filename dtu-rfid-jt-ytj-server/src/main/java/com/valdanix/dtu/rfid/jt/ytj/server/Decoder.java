/*
 * Supplies the inherited frame decoder with a fixed device code length; the parent class does all
 * the parsing.
 */
package com.valdanix.dtu.rfid.jt.ytj.server;

import com.valdanix.dtu.protocol.decoder.AbsDtuRfidJieTongDecoder;

public class Decoder extends AbsDtuRfidJieTongDecoder {

    /**
     * 设备编号 长度 = {@value}
     */
    private static final int DEVICE_CODE_LENGTH = 35;

    @Override
    protected int getDeviceCodeLength() {
        return DEVICE_CODE_LENGTH;
    }

}
