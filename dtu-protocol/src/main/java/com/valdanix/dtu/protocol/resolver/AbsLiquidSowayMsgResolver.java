/*
 * Frames a liquid sub-protocol packet without checking any header: a buffer with at least 29
 * readable bytes is taken whole as a PacketSoway body. onDecodeSubProtocol unpacks it, adds the
 * cached subProtocolTime when one is present, and appends a DeviceMsg to the cloud tagged
 * VEHICLE_OIL. Unlike the other liquid resolvers, it adds no interfaceId.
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
import com.valdanix.vehicle.das.packet.PacketSoway;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbsLiquidSowayMsgResolver extends AbsMsgResolver {
    @Autowired
    private ICentralCacheService ccs;

    @Override
    protected AbstractPacket matchSubFrame(ByteBuf byteBuf) {
        // 不足一帧最小长度
        if (byteBuf.readableBytes() < 29) {
            return null;
        }

        PacketSoway packet = new PacketSoway();
        byte[] data = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(data, 0, data.length);
        packet.setMessageBody(data);

        return packet;
    }

    @Override
    protected void onDecodeSubProtocol(ChannelHandlerContext ctx, AbstractPacket packet,
            List<IMsg> msgList) {
        // The packet id supplied by PacketSoway becomes the message code.
        packet.unpack(packet.getMessageBody());
        Map<String, Object> paramMap = packet.getParamMap();
        // 增加子协议缓存时间
        String clientId = NettyUtil.getClientId(ctx.channel());
        // The time is looked up by client id and added only when the cache returns a value.
        Long dataTime = ccs.getObject(Utils.getTimeCcskey(clientId), Long.class);
        if (dataTime != null)
            paramMap.put("subProtocolTime", dataTime);

        // Only element 0, the device code, is used here.
        String[] sourceDevice = Utils.getNettySourceDevice(clientId);
        addDeviceMsg(msgList, getDeviceType(), sourceDevice[0], packet.getPacketId(), paramMap,
                BusinessDataEnum.VEHICLE_OIL);
    }

    private void addDeviceMsg(List<IMsg> msgList, String deviceType, String deviceCode,
            String msgCode, Map<String, Object> paramMap, BusinessDataEnum e) {
        DeviceMsg dMsg = new DeviceMsg();
        dMsg.setMsgCode(msgCode);
        dMsg.setParams(paramMap);
        dMsg.setSourceDevice(deviceType, deviceCode);
        // The message targets the cloud GUID type and number, with this resolver's device type as
        // the source.
        dMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        if (e != null)
            dMsg.setTag(e.name());
        msgList.add(dMsg);
    }
}
