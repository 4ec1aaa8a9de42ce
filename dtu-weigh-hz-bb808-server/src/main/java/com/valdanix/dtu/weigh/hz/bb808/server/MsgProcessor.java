/*
 * Registers the inherited message processor as a Spring component, adding no behaviour.
 */
package com.valdanix.dtu.weigh.hz.bb808.server;

import com.valdanix.dtu.protocol.processor.WeighHangZhouMsgProcessor;

import org.springframework.stereotype.Component;

@Component
public class MsgProcessor extends WeighHangZhouMsgProcessor {

}
