package com.valdanix.das;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the DAS node's settings: das.node-id and the TCP port das.port.
 */
@Component
public class DasConfig {

    @Value("${das.node-id:das-1}")
    private String dasNodeId;

    @Value("${das.port:8600}")
    private int port;

    public String getDasNodeId() {
        return dasNodeId;
    }

    public int getPort() {
        return port;
    }
}
