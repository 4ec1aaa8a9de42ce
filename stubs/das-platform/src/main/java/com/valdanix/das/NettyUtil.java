package com.valdanix.das;

import io.netty.channel.Channel;
import io.netty.util.AttributeKey;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * Stand-in for the platform's channel helper: the client id and device type kept on a connection.
 */
public class NettyUtil {

    private static final AttributeKey<String> CLIENT_ID = AttributeKey.valueOf("clientId");
    private static final AttributeKey<String> DEVICE_TYPE = AttributeKey.valueOf("deviceType");

    public static String getClientId(Channel channel) {
        return channel.attr(CLIENT_ID).get();
    }

    public static void setClientId(Channel channel, String clientId) {
        channel.attr(CLIENT_ID).set(clientId);
    }

    public static void setDeviceType(Channel channel, String deviceType) {
        channel.attr(DEVICE_TYPE).set(deviceType);
    }

    /** The peer's IP address, or the peer address as text where it is no IP address. */
    public static String getChannelRemoteIP(Channel channel) {
        SocketAddress address = channel.remoteAddress();
        return address instanceof InetSocketAddress ? ((InetSocketAddress) address).getAddress().getHostAddress()
                : String.valueOf(address);
    }
}
