/*
 * Supplies a fixed device code length of 15 to the inherited decoder, which Server creates through
 * getFrameDecoder.
 */
package com.valdanix.dtu.liquid.nc.bb808.server;

import com.valdanix.dtu.protocol.decoder.AbsDtuLiquidNanCeDecoder;

public class Decoder extends AbsDtuLiquidNanCeDecoder {

    private static final int DEVICE_CODE_LENGTH = 15;

    @Override
    protected int getDeviceCodeLength() {
        return DEVICE_CODE_LENGTH;
    }
}
