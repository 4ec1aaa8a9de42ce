/*
 * Spring component that reuses the inherited message resolving and reports the device type as the
 * fixed string BB808.
 */
package com.valdanix.dtu.yzwl.bb808.server;

import com.valdanix.dtu.protocol.resolver.AbsYzclMsgResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MsgResolver extends AbsYzclMsgResolver {

    private static final Logger LOGGER = LoggerFactory.getLogger(MsgResolver.class);

    @Override
    protected String getDeviceType() {
        return "BB808";
    }

}
