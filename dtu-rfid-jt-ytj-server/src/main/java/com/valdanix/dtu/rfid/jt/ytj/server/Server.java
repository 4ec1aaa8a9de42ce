/*
 * A simple TCP server that hands the framing of inbound bytes to Decoder.
 */
package com.valdanix.dtu.rfid.jt.ytj.server;

import com.valdanix.das.simple.tcp.AbsSimpleTcpServer;

import io.netty.handler.codec.ByteToMessageDecoder;

import org.springframework.stereotype.Component;

/**
 * 简单 tcp server
 */
@Component
public class Server extends AbsSimpleTcpServer {

    @Override
    protected ByteToMessageDecoder getFrameDecoder() {
        // Builds a new decoder on each call, because Netty's ByteToMessageDecoder keeps buffer
        // state per connection and cannot be shared.
        return new Decoder();
    }

}
