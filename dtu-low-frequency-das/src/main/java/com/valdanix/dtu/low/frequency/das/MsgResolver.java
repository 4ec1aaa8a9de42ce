/*
 * Spring bean resolving low-frequency messages; its only own part is the device type string it
 * reports.
 */
package com.valdanix.dtu.low.frequency.das;

import com.valdanix.dtu.protocol.resolver.AbsLowFrequencyMsgResolver;

import org.springframework.stereotype.Component;

@Component
public class MsgResolver extends AbsLowFrequencyMsgResolver {

    @Override
    protected String getDeviceType() {
        return "SCDTU";
    }

}
