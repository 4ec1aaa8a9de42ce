/*
 * Spring component that gives the inherited resolver logic its device type, the fixed string
 * "BB808".
 */
package com.valdanix.dtu.liquid.nc.bb808.server;

import com.valdanix.dtu.protocol.resolver.AbsLiquidNanCeMsgResolver;

import org.springframework.stereotype.Component;

@Component
public class MsgResolver extends AbsLiquidNanCeMsgResolver {
    @Override
    protected String getDeviceType() {
        return "BB808";
    }
}
