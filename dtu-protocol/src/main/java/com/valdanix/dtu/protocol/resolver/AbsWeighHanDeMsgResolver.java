/*
 * Decodes handheld weighbridge frames that begin with PacketWeightHand.HEADER into DeviceMsg
 * messages tagged VEHICLE_WEIGHT. matchSubFrame claims the whole readable buffer as one frame.
 * onDecodeSubProtocol unpacks it, adds any cached sub-protocol time, and takes the device code
 * from the client id stored on the channel at login.
 */
package com.valdanix.dtu.protocol.resolver;

import com.valdanix.das.common.BusinessDataEnum;
import com.valdanix.common.protocol.packet.AbstractPacket;
import com.valdanix.das.NettyUtil;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.dtu.common.Utils;
import com.valdanix.util.redis.ICentralCacheService;
import com.valdanix.vehicle.das.packet.PacketWeightHand;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 手持地磅
 */
public abstract class AbsWeighHanDeMsgResolver extends AbsMsgResolver {

    /**
     * Central cache supplying the sub-protocol data time for this client.
     */
    @Autowired
    private ICentralCacheService ccs;

    @Override
    protected AbstractPacket matchSubFrame(ByteBuf byteBuf) {
        // Returns null without consuming anything while fewer bytes than the header are available.
        if (byteBuf.readableBytes() < PacketWeightHand.HEADER.length) {
            return null;
        }

        byte[] tmpBytes = new byte[PacketWeightHand.HEADER.length];
        // Compares the header by peeking, so a non-matching buffer keeps its reader index.
        byteBuf.getBytes(byteBuf.readerIndex(), tmpBytes);
        if (!Arrays.equals(tmpBytes, PacketWeightHand.HEADER)) {
            return null;
        }
        PacketWeightHand packet = new PacketWeightHand();
        // A match consumes all readable bytes as one frame; no length field is checked.
        byte[] data = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(data, 0, data.length);
        packet.setMessageBody(data);
        return packet;
    }

    @Override
    protected void onDecodeSubProtocol(ChannelHandlerContext ctx, AbstractPacket packet, List<IMsg> msgList) {
        // 数据转换
        packet.unpack(packet.getMessageBody());
        Map<String, Object> paramMap = packet.getParamMap();
        String clientId = NettyUtil.getClientId(ctx.channel());
        // 缓存中的子协议数据时间
        Long dataTime = ccs.getObject(Utils.getTimeCcskey(clientId), Long.class);
        if(dataTime != null) {
            paramMap.put("subProtocolTime", dataTime);
        }
        // The first element derived from the client id is used as the device code.
        String []sourceDevice=Utils.getNettySourceDevice(clientId);
        addDeviceMsg(msgList, getDeviceType(), sourceDevice[0], packet.getPacketId(), paramMap, BusinessDataEnum.VEHICLE_WEIGHT);
    }


    /**
     * Builds a DeviceMsg aimed at the cloud and sets the tag from the enum name when an enum is
     * given.
     */
    private void addDeviceMsg(List<IMsg> msgList, String deviceType, String deviceCode, String msgCode, Map<String, Object> paramMap, BusinessDataEnum dataEnum) {
        DeviceMsg dMsg = new DeviceMsg();
        dMsg.setMsgCode(msgCode);
        dMsg.setParams(paramMap);
        dMsg.setSourceDevice(deviceType, deviceCode);
        dMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        if(dataEnum != null) {
            dMsg.setTag(dataEnum.name());
        }
        msgList.add(dMsg);
    }
}
