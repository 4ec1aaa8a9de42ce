/*
 * Splits a low-frequency RFID stream into either an alarm for an irregular frame or a decoded
 * reading. matchSubFrame always consumes every readable byte and classifies the frame by its first
 * byte. A match against UnusualConfig.BYTE_NO_HEADER or BYTE_INVALID yields a PacketException
 * holding that byte as sign, and anything else yields a PacketRfidLowFrequency.
 * onDecodeSubProtocol turns exception packets into alarm messages and readings into DeviceMsg
 * entries tagged VEHICLE_RFID.
 */
package com.valdanix.dtu.protocol.resolver;

import com.valdanix.das.common.BusinessDataEnum;
import com.valdanix.das.common.ByteUtil;
import com.valdanix.common.protocol.packet.AbstractPacket;
import com.valdanix.das.NettyUtil;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.dtu.common.Utils;
import com.valdanix.dtu.protocol.packet.PacketException;
import com.valdanix.dtu.protocol.unusual.ExceptionMsgCode;
import com.valdanix.dtu.protocol.unusual.UnusualConfig;
import com.valdanix.util.redis.ICentralCacheService;
import com.valdanix.vehicle.das.packet.PacketRfidLowFrequency;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbsLowFrequencyMsgResolver extends AbsMsgResolver {

    @Autowired
    private ICentralCacheService ccs;

    @Override
    protected AbstractPacket matchSubFrame(ByteBuf byteBuf) {
        // The buffer is read in full even when it is empty. An empty read falls through to an RFID
        // packet with a zero-length body.
        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(bytes);
        // 无头消息
        if (bytes.length > 0 && (bytes[0] == UnusualConfig.BYTE_NO_HEADER[0]
                // 或无效消息
                || bytes[0] == UnusualConfig.BYTE_INVALID[0])) {
            PacketException packet = new PacketException();
            packet.setSign(bytes[0]);
            // The marker byte is dropped from the body, and a frame of one byte sets no body at
            // all. For example, bytes [marker, 0x01, 0x02] give the body [0x01, 0x02].
            if (bytes.length > 1) {
                byte[] messageBody = new byte[bytes.length - 1];
                System.arraycopy(bytes, 1, messageBody, 0, bytes.length - 1);
                packet.setMessageBody(messageBody);
            }
            return packet;
        }

        PacketRfidLowFrequency packet = new PacketRfidLowFrequency();
        packet.setMessageBody(bytes);
        return packet;
    }

    @Override
    protected void onDecodeSubProtocol(ChannelHandlerContext ctx, AbstractPacket packet,
            List<IMsg> msgList) {
        String clientId = NettyUtil.getClientId(ctx.channel());
        // The source device is resolved before branching, because both alarms and readings use
        // sourceDevice[0].
        String[] sourceDevice = Utils.getNettySourceDevice(clientId);

        if (packet instanceof PacketException) {
            byte sign = ((PacketException) packet).getSign();
            // Each marker gets its own alarm code under MSG_LOWFREQUENCY_UNUSUAL: "0" for no
            // header and "5" for invalid. The remaining body is sent as hex text.
            if (sign == UnusualConfig.BYTE_NO_HEADER[0]) {
                // 新增报警无头消息
                addAlarmMsg(msgList, sourceDevice[0],
                        ByteUtil.bytesToHexString(packet.getMessageBody()), ExceptionMsgCode.MSG_LOWFREQUENCY_UNUSUAL,
                        "0");
            } else if (sign == UnusualConfig.BYTE_INVALID[0]) {
                // 新增报警无效消息
                addAlarmMsg(msgList, sourceDevice[0],
                        ByteUtil.bytesToHexString(packet.getMessageBody()), ExceptionMsgCode.MSG_LOWFREQUENCY_UNUSUAL,
                        "5");
            }
            // Exception packets stop here, so they are never unpacked and never get
            // subProtocolTime.
            return;
        }

        packet.unpack(packet.getMessageBody());
        Map<String, Object> paramMap = packet.getParamMap();
        // 增加子协议缓存时间
        Long dataTime = ccs.getObject(Utils.getTimeCcskey(clientId), Long.class);
        if (dataTime != null)
            paramMap.put("subProtocolTime", dataTime);

        addDeviceMsg(msgList, getDeviceType(), sourceDevice[0], packet.getPacketId(), paramMap,
                BusinessDataEnum.VEHICLE_RFID);
    }

    private void addDeviceMsg(List<IMsg> msgList, String deviceType, String deviceCode,
            String msgCode, Map<String, Object> paramMap, BusinessDataEnum e) {
        // No target is set here. The message comes from DeviceMsg.newMsgToCloud rather than the
        // plain constructor plus setTargetDevice used by the liquid resolvers.
        DeviceMsg dMsg = DeviceMsg.newMsgToCloud();
        dMsg.setMsgCode(msgCode);
        dMsg.setParams(paramMap);
        dMsg.setSourceDevice(deviceType, deviceCode);
        if (e != null)
            dMsg.setTag(e.name());
        msgList.add(dMsg);
    }
}
