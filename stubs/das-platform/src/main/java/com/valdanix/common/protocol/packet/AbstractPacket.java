package com.valdanix.common.protocol.packet;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the protocol library's packet base: an id, the fields read from or written into the
 * bytes, and the raw body. unpack reads nothing and pack writes nothing unless a packet overrides
 * them.
 */
public abstract class AbstractPacket {

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    private final String packetId;
    private Map<String, Object> paramMap = new HashMap<>();
    private byte[] messageBody;

    public AbstractPacket(String packetId) {
        this.packetId = packetId;
    }

    public byte[] pack() {
        return new byte[0];
    }

    public void unpack(byte[] bytes) {
    }

    public String getPacketId() {
        return packetId;
    }

    public void put(String key, Object value) {
        paramMap.put(key, value);
    }

    public Object get(String key) {
        return paramMap.get(key);
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    public byte[] getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(byte[] messageBody) {
        this.messageBody = messageBody;
    }
}
