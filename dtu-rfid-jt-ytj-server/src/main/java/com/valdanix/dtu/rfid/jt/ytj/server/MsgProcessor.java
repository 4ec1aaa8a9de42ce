/*
 * Accepts every inbound message and does no handling of it.
 */
package com.valdanix.dtu.rfid.jt.ytj.server;

import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.IMsg;

import org.springframework.stereotype.Component;

/**
 * 
 * dtu rfid 报文 处理器
 */
@Component
public class MsgProcessor implements InboundMsgProcessor {

    /**
     * Returns true for any message, whether or not hasThrow is set.
     */
    @Override
    public boolean processInboundMsg(IMsg msg, boolean hasThrow) {
        // 不做业务处理
        return true;
    }

}
