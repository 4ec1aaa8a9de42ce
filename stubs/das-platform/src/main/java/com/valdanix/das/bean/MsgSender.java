package com.valdanix.das.bean;

import com.valdanix.das.msg.IMsg;
import com.valdanix.das.simple.ISimpleMsgResolver;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's sender: writes a message to its target device's connection, as bytes
 * from the resolver's msgToBuf.
 */
@Component
public class MsgSender {

    private static final Logger LOGGER = LoggerFactory.getLogger(MsgSender.class);

    @Autowired
    private ChannelCache channelCache;
    @Autowired
    private ISimpleMsgResolver resolver;

    public void sendMsg(IMsg msg) {
        Channel channel = channelCache.get(msg.getTargetDeviceId());
        if (channel == null) {
            LOGGER.warn("device [{}{}] is not connected", msg.getTargetDeviceType(), msg.getTargetDeviceId());
            return;
        }
        ByteBuffer buf = resolver.msgToBuf(msg);
        if (buf == null) {
            return;
        }
        // resolvers leave the position at the end of what they wrote
        buf.flip();
        channel.writeAndFlush(Unpooled.wrappedBuffer(buf));
    }
}
