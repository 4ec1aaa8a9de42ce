/*
 * Decodes frames from a handheld RFID reader on a DTU channel. A frame is either a marked abnormal
 * frame or one that starts with PacketJTRfid.HEADER. matchSubFrame builds the packet.
 * onDecodeSubProtocol then emits an alarm message for an abnormal frame, or, for a normal one, a
 * DeviceMsg tagged VEHICLE_RFID whose parameters may carry a cached sub-protocol time. Both cases
 * take the device code from the client id that the login stored on the channel.
 */
package com.valdanix.dtu.protocol.resolver;

import com.valdanix.das.common.BusinessDataEnum;
import com.valdanix.das.common.ByteUtil;
import com.valdanix.common.protocol.packet.AbstractPacket;
import com.valdanix.das.NettyUtil;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.dtu.common.Utils;
import com.valdanix.dtu.protocol.packet.PacketException;
import com.valdanix.dtu.protocol.unusual.ExceptionMsgCode;
import com.valdanix.dtu.protocol.unusual.UnusualConfig;
import com.valdanix.util.redis.ICentralCacheService;
import com.valdanix.vehicle.das.packet.PacketJTRfid;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 手持抄表器协议
 */
public abstract class AbsRfidJieTongMsgResolver extends AbsMsgResolver {

    /**
     * Central cache read for the last sub-protocol data time of this client.
     */
    @Autowired
    private ICentralCacheService ccs;

    @Override
    protected AbstractPacket matchSubFrame(ByteBuf byteBuf) {
        if(byteBuf.readableBytes() > 0) {
            byte[] bytes = new byte[byteBuf.readableBytes()];
            byteBuf.getBytes(byteBuf.readerIndex(), bytes);
            // A leading marker byte flags data already judged abnormal. All readable bytes are
            // consumed and the bytes after the marker become the body, so a lone marker byte
            // yields a packet with no body set.
            if(bytes[0] == UnusualConfig.BYTE_NO_HEADER[0] || bytes[0] == UnusualConfig.BYTE_INVALID[0]) {
                byteBuf.skipBytes(bytes.length);
                PacketException packet = new PacketException();
                packet.setSign(bytes[0]);
                if(bytes.length > 1) {
                    byte []messageBody = new byte[bytes.length -1];
                    System.arraycopy(bytes, 1, messageBody, 0, bytes.length - 1);
                    packet.setMessageBody(messageBody);
                }
                return packet;
            }
        }

        // With fewer bytes than the header, it returns null without consuming anything.
        if (byteBuf.readableBytes() < PacketJTRfid.HEADER.length) {
            return null;
        }

        byte[] tmpBytes = new byte[PacketJTRfid.HEADER.length];
        // getBytes peeks without moving the reader index, so a buffer whose header does not match
        // is left intact.
        byteBuf.getBytes(byteBuf.readerIndex(), tmpBytes);
        if (!Arrays.equals(tmpBytes, PacketJTRfid.HEADER)) {
            return null;
        }

        PacketJTRfid packet = new PacketJTRfid();
        // Every remaining readable byte is taken as one frame; no length field is consulted.
        byte[] data = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(data, 0, data.length);
        packet.setMessageBody(data);
        return packet;
    }


    @Override
    protected void onDecodeSubProtocol(ChannelHandlerContext ctx, AbstractPacket packet, List<IMsg> msgList) {
        String clientId = NettyUtil.getClientId(ctx.channel());
        String []sourceDevice=Utils.getNettySourceDevice(clientId);
        if(packet instanceof PacketException) {
            byte sign = ((PacketException)packet).getSign();
            // Alarm code "0" marks a frame carrying the no-header marker and "5" one carrying the
            // invalid marker; in both, the alarm text is the body as hex.
            if(sign == UnusualConfig.BYTE_NO_HEADER[0]) {
                addAlarmMsg(msgList, sourceDevice[0], ByteUtil.bytesToHexString(packet.getMessageBody()), ExceptionMsgCode.MSG_JIETONG_UNUSUAL, "0");
            }
            else if(sign == UnusualConfig.BYTE_INVALID[0]) {
                addAlarmMsg(msgList, sourceDevice[0], ByteUtil.bytesToHexString(packet.getMessageBody()), ExceptionMsgCode.MSG_JIETONG_UNUSUAL, "5");
            }
            return;
        }
        // 数据转换
        packet.unpack(packet.getMessageBody());
        Map<String, Object> paramMap = packet.getParamMap();
        // 缓存中的子协议数据时间
        Long dataTime = ccs.getObject(Utils.getTimeCcskey(clientId), Long.class);
        if(dataTime != null) {
            paramMap.put("subProtocolTime", dataTime);
        }

        addDeviceMsg(msgList, getDeviceType(), sourceDevice[0], packet.getPacketId(), paramMap, BusinessDataEnum.VEHICLE_RFID);
    }


    /**
     * Builds a DeviceMsg addressed to the cloud, adding the enum's name as its tag only when one
     * is given.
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
