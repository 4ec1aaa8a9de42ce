/*
 * Spring bean for inbound messages that ignores the message and the throw flag and always returns
 * true.
 */
package com.valdanix.dtu.low.frequency.das;

import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.IMsg;

import org.springframework.stereotype.Component;

@Component
public class MsgProcessor implements InboundMsgProcessor {

    @Override
    public boolean processInboundMsg(IMsg msg, boolean hasThrow) {
        return true;
    }

}
