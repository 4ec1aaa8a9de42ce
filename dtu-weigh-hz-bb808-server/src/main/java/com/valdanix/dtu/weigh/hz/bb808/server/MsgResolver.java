/*
 * Spring component that reuses the inherited resolver and supplies only the device type "BB808"
 * through its getDeviceType hook.
 */
package com.valdanix.dtu.weigh.hz.bb808.server;

import com.valdanix.dtu.protocol.resolver.AbsWeighHangZhouMsgResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MsgResolver extends AbsWeighHangZhouMsgResolver {
    private static final Logger LOGGER = LoggerFactory.getLogger(MsgResolver.class);

    @Override
    protected String getDeviceType() {
        return "BB808";
    }

}
