package com.valdanix.das.bean;

import io.netty.channel.Channel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's map from device id to its connection.
 */
@Component
public class ChannelCache {

    private final Map<String, Channel> channels = new ConcurrentHashMap<>();

    public void put(String deviceId, Channel channel) {
        channels.put(deviceId, channel);
    }

    public Channel get(String deviceId) {
        return channels.get(deviceId);
    }
}
