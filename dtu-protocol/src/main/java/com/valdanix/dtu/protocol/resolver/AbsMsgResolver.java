/*
 * Turns framed device bytes into cloud-bound messages. It handles DTU-level login ("LG") and
 * heartbeat ("HB") frames itself and passes every other packet id to the subclass's
 * onDecodeSubProtocol. bufToMsg runs the inherited frame decoder, which calls back into
 * onDecodeMsg for each packet. A login binds the device type and client id to the Netty channel
 * and registers the channel in the shared ChannelCache. Later heartbeats and sub-protocol frames
 * read that client id back from the channel. Subclasses supply the device type, sub-frame matching
 * and sub-protocol decoding, and may call addAlarmMsg.
 */
package com.valdanix.dtu.protocol.resolver;

import com.google.common.collect.Lists;
import com.valdanix.common.protocol.packet.AbstractPacket;
import com.valdanix.das.DasConfig;
import com.valdanix.das.NettyUtil;
import com.valdanix.das.bean.ChannelCache;
import com.valdanix.das.msg.DeviceAlarmMsg;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.das.simple.ISimpleMsgResolver;
import com.valdanix.dtu.common.Utils;

import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbsMsgResolver extends FrameCodec implements ISimpleMsgResolver {

    /**
     * Supplies the node id stamped on each connection message.
     */
    @Autowired
    private DasConfig dasConfig;
    /**
     * Shared channel registry; a login stores its channel here under the first element that
     * Utils.getNettySourceDevice derives from the client id.
     */
    @Autowired
    private ChannelCache channelCache;

    /**
     * Device type written onto the channel at login and used as the source type of DTU messages.
     */
    protected abstract String getDeviceType();

    @Override
    public List<IMsg> bufToMsg(ChannelHandlerContext ctx, ByteBuffer buf) {
        List<IMsg> list = null;
        try {
            list = super.decode(ctx, buf);
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return list;
    }

    @Override
    public ByteBuffer msgToBuf(IMsg msg) {
        // Returns null at this level; a subclass that sends frames to devices overrides it.
        return null;
    }

    @Override
    protected List<IMsg> onDecodeMsg(ChannelHandlerContext ctx, AbstractPacket packet) {
        List<IMsg> msgList = Lists.newArrayList();
        String msgCode = packet.getPacketId();
        // Packet ids are compared ignoring case here, so "lg" and "HB" both take the DTU path and
        // all other ids go to the subclass.
        if("LG".equalsIgnoreCase(msgCode)||"HB".equalsIgnoreCase(msgCode))
        {
            onDecodeDtu(ctx,packet,msgList);
        }else {
            onDecodeSubProtocol(ctx,packet,msgList);
        }
        return msgList;
    }

    protected abstract void onDecodeSubProtocol(ChannelHandlerContext ctx, AbstractPacket packet, List<IMsg> msgList);

    private void onDecodeDtu(ChannelHandlerContext ctx, AbstractPacket packet, List<IMsg> msgList) {
        // The body is unpacked into the packet's parameter map before any field is read from it.
        packet.unpack(packet.getMessageBody());
        Map<String, Object> paramMap = packet.getParamMap();
        String clientId = null;
        String msgCode = packet.getPacketId();
        // A login carries the device code in its parameters. A heartbeat has none and relies on an
        // earlier login on the same channel having stored the client id.
        if (msgCode.equalsIgnoreCase("LG")) {
            clientId=(String)paramMap.get("deviceCode");
        }else {
            clientId = NettyUtil.getClientId(ctx.channel());
        }
        switch (msgCode) {
        case "LG":
            // For a login the connection message is added before the device message, so it comes
            // first in the returned list.
            onDeviceConnection(ctx, getDeviceType(), clientId, msgCode, paramMap, msgList);
            addDeviceMsg(getDeviceType(), clientId, msgCode, paramMap, msgList);
            break;
        case "HB":
            addDeviceMsg(getDeviceType(), clientId, msgCode, paramMap, msgList);
            break;
        default:
            break;
        }
    }

    private void onDeviceConnection(ChannelHandlerContext ctx, String deviceType, String clientId, String msgCode,
                                    Map<String, Object> paramMap, List<IMsg> msgList) {
        // These channel attributes must be set before later frames on this channel arrive, because
        // heartbeats and sub-protocol decoding read the client id from them.
        NettyUtil.setDeviceType(ctx.channel(), deviceType);
        NettyUtil.setClientId(ctx.channel(), clientId);
        String []sourceDevice=Utils.getNettySourceDevice(clientId);
        channelCache.put(sourceDevice[0],ctx.channel());
        // The connection message uses the derived device code, while the login DeviceMsg added
        // afterwards uses the full client id.
        addDeviceConnectionMsg(ctx, deviceType, sourceDevice[0], msgList);
    }

    private void addDeviceConnectionMsg(ChannelHandlerContext ctx, String deviceType, String deviceCode, List<IMsg> msgList) {
        DeviceConnectionMsg dcMsg = new DeviceConnectionMsg();
        dcMsg.setSourceDevice(deviceType, deviceCode);
        dcMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        dcMsg.setConnected(true);
        dcMsg.setDasNodeId(dasConfig.getDasNodeId());
        dcMsg.setTerminalIp(NettyUtil.getChannelRemoteIP(ctx.channel()));
        msgList.add(dcMsg);
    }

    private void addDeviceMsg(String deviceType, String deviceCode, String msgCode, Map<String, Object> paramMap, List<IMsg> msgList) {
        DeviceMsg dMsg = new DeviceMsg();
        dMsg.setMsgCode(msgCode);
        dMsg.setParams(paramMap);
        dMsg.setSourceDevice(deviceType, deviceCode);
        dMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        msgList.add(dMsg);
    }

    /**
     * The alarm's source type is fixed to "vehic" whatever the subclass's device type is, and the
     * given text becomes the alarm description.
     */
    protected void addAlarmMsg(List<IMsg> msgList, String sourceDeviceId, String message, String msgCode, String alarmCode) {
        DeviceAlarmMsg deviceAlarmMsg = new DeviceAlarmMsg();
        deviceAlarmMsg.setMsgCode(msgCode);
        deviceAlarmMsg.setSourceDevice("vehic", sourceDeviceId);
        deviceAlarmMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        deviceAlarmMsg.setAlarmCode(alarmCode);
        deviceAlarmMsg.setAlarmDescription(message);
        msgList.add(deviceAlarmMsg);
    }
}
