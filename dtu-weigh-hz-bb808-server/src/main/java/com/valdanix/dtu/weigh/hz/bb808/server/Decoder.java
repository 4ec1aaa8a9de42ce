/*
 * Plugs a fixed device-code length of 15 into the inherited decoder's hook.
 */
package com.valdanix.dtu.weigh.hz.bb808.server;

import com.valdanix.dtu.protocol.decoder.AbsDtuWeighHzDecoder;

public class Decoder extends AbsDtuWeighHzDecoder {
    private static final int DEVICE_CODE_LENGTH = 15;

    @Override
    protected int getDeviceCodeLength() {
        return DEVICE_CODE_LENGTH;
    }

}
