/*
 * Runs the TCP server from its base class, supplying a new Modbus RTU Decoder on each call to
 * split incoming bytes into frames.
 */
package com.valdanix.dtu.modbus.rtu.das;

import com.valdanix.das.simple.tcp.AbsSimpleTcpServer;
import com.valdanix.modbus.rtu.protocol.Decoder;

import io.netty.handler.codec.ByteToMessageDecoder;

import org.springframework.stereotype.Component;

@Component
public class Server extends AbsSimpleTcpServer {

    @Override
    protected ByteToMessageDecoder getFrameDecoder() {
        return new Decoder();
    }

}
