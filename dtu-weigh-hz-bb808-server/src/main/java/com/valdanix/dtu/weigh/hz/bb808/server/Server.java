/*
 * Spring-managed TCP server that supplies its own Decoder as the frame decoder.
 */
package com.valdanix.dtu.weigh.hz.bb808.server;

import com.valdanix.das.simple.tcp.AbsSimpleTcpServer;

import io.netty.handler.codec.ByteToMessageDecoder;

import org.springframework.stereotype.Component;

@Component
public class Server extends AbsSimpleTcpServer {

    @Override
    protected ByteToMessageDecoder getFrameDecoder() {
        // A fresh instance per call matters because a Netty ByteToMessageDecoder holds buffered
        // bytes and cannot be shared between channels.
        return new Decoder();
    }

}
