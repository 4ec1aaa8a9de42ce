/*
 * Frame decoder that only sets the inherited decoder's device code length to 15.
 */
package com.valdanix.dtu.yzwl.bb808.server;

import com.valdanix.dtu.protocol.decoder.AbsDtuYzclDecoder;

public class Decoder extends AbsDtuYzclDecoder {

    private static final int DEVICE_CODE_LENGTH = 15;

    @Override
    protected int getDeviceCodeLength() {
        return DEVICE_CODE_LENGTH;
    }

}
