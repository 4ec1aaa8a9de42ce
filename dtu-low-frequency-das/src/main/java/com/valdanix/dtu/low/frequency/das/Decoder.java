/*
 * Frame decoder for this service; its only own part is the fixed device code length, 11, it
 * reports.
 */
package com.valdanix.dtu.low.frequency.das;

import com.valdanix.dtu.protocol.decoder.AbsDtuLowFrequencyDecoder;

public class Decoder extends AbsDtuLowFrequencyDecoder {

    private static final int DEVICE_CODE_LENGTH = 11;

    @Override
    protected int getDeviceCodeLength() {
        return DEVICE_CODE_LENGTH;
    }

}
