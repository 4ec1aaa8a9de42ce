/*
 * Adapts the inherited message resolver by giving it a fixed device type string.
 */
package com.valdanix.dtu.rfid.jt.ytj.server;

import com.valdanix.dtu.protocol.resolver.AbsRfidJieTongMsgResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MsgResolver extends AbsRfidJieTongMsgResolver {

    private static final Logger LOGGER = LoggerFactory.getLogger(MsgResolver.class);

    @Override
    protected String getDeviceType() {
        // Returns the same constant on every call, so changing it changes the device type the
        // parent class receives.
        return "vehic";
    }

}
