/*
 * Accepts every inbound message, doing nothing with it and always reporting success by returning
 * true.
 */
package com.valdanix.dtu.das;

import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.IMsg;

import org.springframework.stereotype.Component;

/***
 * 消息处理程序
 *
 */
@Component
public class MsgProcessor implements InboundMsgProcessor {


    @Override
    public boolean processInboundMsg(IMsg msg, boolean hasThrow) {
        return true;
    }

}
