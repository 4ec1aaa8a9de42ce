/*
 * Inbound message hook registered as a Spring component that reports every message as processed
 * without acting on it.
 */
package com.valdanix.dtu.liquid.nc.bb808.server;

import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.IMsg;

import org.springframework.stereotype.Component;

@Component
public class MsgProcessor implements InboundMsgProcessor {
    @Override
    public boolean processInboundMsg(IMsg msg, boolean hasThrow) {
        // Returns true whatever msg holds and whether or not hasThrow is set.
        return true;
    }
}
