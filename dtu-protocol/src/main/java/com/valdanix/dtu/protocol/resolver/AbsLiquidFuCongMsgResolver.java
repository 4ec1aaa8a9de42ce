/*
 * Frames one liquid sub-protocol packet and turns it into a message for the cloud. matchSubFrame
 * recognises the frame by PacketOilOrWater.HEADER at the reader index and then takes every
 * readable byte as the body. onDecodeSubProtocol unpacks that body, adds the cached
 * subProtocolTime and the connection's interface number to the parsed parameters, and appends a
 * DeviceMsg tagged VEHICLE_OIL_WATER to msgList.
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
import com.valdanix.vehicle.das.packet.PacketOilOrWater;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbsLiquidFuCongMsgResolver extends AbsMsgResolver {
    @Autowired
    private ICentralCacheService ccs;

    @Override
    protected AbstractPacket matchSubFrame(ByteBuf byteBuf) {
        // A buffer shorter than the header returns null without reading anything.
        if (byteBuf.readableBytes() < PacketOilOrWater.HEADER.length) {
            return null;
        }
        // 取出消息头判断
        byte[] tmpBytes = new byte[PacketOilOrWater.HEADER.length];
        // getBytes peeks without moving the reader index, so a buffer that does not match is left
        // intact.
        byteBuf.getBytes(byteBuf.readerIndex(), tmpBytes);

        // 非消息开头
        if (!Arrays.equals(tmpBytes, PacketOilOrWater.HEADER))
            return null;

        PacketOilOrWater packet = new PacketOilOrWater();
        // The whole readable remainder is consumed as one body, with no end-of-frame check.
        byte[] data = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(data, 0, data.length);
        packet.setMessageBody(data);

        return packet;
    }

    @Override
    protected void onDecodeSubProtocol(ChannelHandlerContext ctx, AbstractPacket packet,
            List<IMsg> msgList) {
        packet.unpack(packet.getMessageBody());
        Map<String, Object> paramMap = packet.getParamMap();
        // 增加子协议缓存时间
        String clientId = NettyUtil.getClientId(ctx.channel());
        // The time is looked up by client id. When the cache holds none, subProtocolTime is left
        // out.
        Long dataTime = ccs.getObject(Utils.getTimeCcskey(clientId), Long.class);
        if (dataTime != null)
            paramMap.put("subProtocolTime", dataTime);

        // 加入接口号
        String[] sourceDevice = Utils.getNettySourceDevice(clientId);
        // Element 0 of the source device pair becomes the device code and element 1 becomes
        // interfaceId.
        paramMap.put("interfaceId", sourceDevice[1]);
        addDeviceMsg(msgList, getDeviceType(), sourceDevice[0], packet.getPacketId(), paramMap,
                BusinessDataEnum.VEHICLE_OIL_WATER);
    }

    private void addDeviceMsg(List<IMsg> msgList, String deviceType, String deviceCode,
            String msgCode, Map<String, Object> paramMap, BusinessDataEnum e) {
        DeviceMsg dMsg = new DeviceMsg();
        dMsg.setMsgCode(msgCode);
        dMsg.setParams(paramMap);
        dMsg.setSourceDevice(deviceType, deviceCode);
        // The target is set to the cloud's GUID type and number, while the source is this
        // resolver's device type plus the connection's device code.
        dMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        if (e != null)
            dMsg.setTag(e.name());
        msgList.add(dMsg);
    }
}
