/*
 * TCP server component whose framing step is the Decoder of this package.
 */
package com.valdanix.dtu.liquid.nc.bb808.server;

import com.valdanix.das.simple.tcp.AbsSimpleTcpServer;

import io.netty.handler.codec.ByteToMessageDecoder;

import org.springframework.stereotype.Component;

@Component
public class Server extends AbsSimpleTcpServer {

    @Override
    protected ByteToMessageDecoder getFrameDecoder() {
        // A new instance on each call, since a Netty ByteToMessageDecoder buffers bytes and cannot
        // be shared between channels.
        return new Decoder();
    }

}
