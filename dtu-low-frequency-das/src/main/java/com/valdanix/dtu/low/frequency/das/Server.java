/*
 * TCP server bean that the main method fetches and starts; it frames input with this service's
 * Decoder.
 */
package com.valdanix.dtu.low.frequency.das;

import com.valdanix.das.simple.tcp.AbsSimpleTcpServer;

import io.netty.handler.codec.ByteToMessageDecoder;

import org.springframework.stereotype.Component;

@Component
public class Server extends AbsSimpleTcpServer {
    @Override
    protected ByteToMessageDecoder getFrameDecoder() {
        // Returns a new instance per call, since Netty decoders hold per-channel buffers.
        return new Decoder();
    }
}
