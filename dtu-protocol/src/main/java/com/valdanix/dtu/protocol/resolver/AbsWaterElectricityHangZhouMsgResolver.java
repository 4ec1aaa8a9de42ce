/*
 * Decodes and encodes the Hangzhou water and electricity meter protocol. A frame is a fixed
 * header, one length byte, one message code byte, a body and a little-endian CRC. matchSubFrame
 * splits a frame into these fields. onDecodeSubProtocol appends the hex message code to
 * "PacketWaterAndElectricity0x" in the same package to pick a body class, unpacks the body with
 * it, and emits a DeviceDataMsg for code "01" or a DeviceMsg otherwise. msgToBuf reverses this:
 * packBody uses the same class lookup to serialize the parameters, then the header, length, code
 * and CRC are added.
 */
package com.valdanix.dtu.protocol.resolver;

import com.valdanix.das.common.BusinessDataEnum;
import com.valdanix.das.common.ByteUtil;
import com.valdanix.common.protocol.packet.AbstractPacket;
import com.valdanix.das.NettyUtil;
import com.valdanix.das.msg.DeviceDataMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.dtu.common.Utils;
import com.valdanix.dtu.protocol.decoder.AbsDtuWaterElectricityHzDecoder;
import com.valdanix.vehicle.das.packet.PacketWaterAndElectricity;
import com.valdanix.vehicle.das.util.WaterAndElectricityCrc;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 水电表杭州协议
 */
public abstract class AbsWaterElectricityHangZhouMsgResolver extends AbsMsgResolver {

    @Override
    protected AbstractPacket matchSubFrame(ByteBuf byteBuf) {
        // Reads straight from the reader index, consuming the header, length, code, body and CRC
        // in that order.
        PacketWaterAndElectricity packet = new PacketWaterAndElectricity();
        byte []tmpBytes = new byte[AbsDtuWaterElectricityHzDecoder.HEADER.length];
        byteBuf.readBytes(tmpBytes);
        packet.put("head", ByteUtil.bytesToHexString(tmpBytes));
        // The length byte counts the code byte, the body and the two CRC bytes, so a value of 10
        // means a 7-byte body.
        short messageLength = byteBuf.readUnsignedByte();
        packet.put("msg_length", messageLength);
        tmpBytes = new byte[1];
        byteBuf.readBytes(tmpBytes);
        packet.put("msg_code", ByteUtil.bytesToHexString(tmpBytes));
        // 报文内容：减去固定报文头字段的长度和报文尾字段长度
        tmpBytes = new byte[messageLength - 1 -2];
        byteBuf.readBytes(tmpBytes);
        packet.setMessageBody(tmpBytes);
        packet.put("crc", byteBuf.readUnsignedShortLE());
        return packet;
    }

    @Override
    protected void onDecodeSubProtocol(ChannelHandlerContext ctx, AbstractPacket packet, List<IMsg> msgList) {
        String clientId = NettyUtil.getClientId(ctx.channel());
        String []sourceDevice=Utils.getNettySourceDevice(clientId);
        String deviceCode = sourceDevice[0];
        String msgCode = (String)packet.get("msg_code");

        String packageName = PacketWaterAndElectricity.class.getPackage().getName();
        // For example, msg_code "01" selects PacketWaterAndElectricity0x01. If that class cannot
        // be instantiated, the error is logged and nothing is added to the list.
        String className = packageName + ".PacketWaterAndElectricity0x" + msgCode;
        AbstractPacket bodyPacket = null;
        try {
            bodyPacket = (AbstractPacket)Class.forName(className).newInstance();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return;
        }

        bodyPacket.unpack(packet.getMessageBody());
        // The outer packet's parameters are copied over the body's, so on a shared key the outer
        // value wins.
        bodyPacket.getParamMap().putAll(packet.getParamMap());

        switch (msgCode) {
            case "01": {
                DeviceDataMsg dataMsg = new DeviceDataMsg();
                dataMsg.setMsgCode(msgCode);
                dataMsg.setSourceDevice(getDeviceType(), deviceCode);
                dataMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
                // Code "01" becomes a data message stamped with the current time, not any time
                // carried in the frame.
                dataMsg.setTimestamp(new Date().getTime());
                dataMsg.setParams(bodyPacket.getParamMap());
                msgList.add(dataMsg);
                break;
            }
            default :
                // Every other code becomes a plain DeviceMsg with no tag.
                addDeviceMsg(msgList, getDeviceType(), deviceCode, msgCode, bodyPacket.getParamMap(), null);
                break;
        }
    }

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

    @Override
    public ByteBuffer msgToBuf(IMsg msg) {
        byte []bodyBytes = packBody(msg);

        // Capacity is the header, plus the length byte and the code byte, plus the body, plus two
        // CRC bytes.
        ByteBuf byteBuf = Unpooled.buffer(AbsDtuWaterElectricityHzDecoder.HEADER.length + 1 + 1 + bodyBytes.length + 2);
        // The header comes from the message's "head" hex string, not from the decoder's HEADER
        // constant.
        byte []tmpBytes = ByteUtil.hexStringToBytes((String)msg.get("head"));
        byteBuf.writeBytes(tmpBytes);
        // Same rule as decoding: the code byte plus the body plus the CRC, so a 4-byte body gives
        // 7.
        int messageLength = 1 + bodyBytes.length + 2;
        byteBuf.writeByte(messageLength);
        tmpBytes = ByteUtil.hexStringToBytes(msg.getMsgCode());
        byteBuf.writeBytes(tmpBytes);
        byteBuf.writeBytes(bodyBytes);// body
        // crc小端
        tmpBytes = new byte[byteBuf.readableBytes()];
        byteBuf.getBytes(0, tmpBytes);
        int crc = WaterAndElectricityCrc.getCRC16(tmpBytes, 0, tmpBytes.length);
        byteBuf.writeShortLE(crc);
        ByteBuffer byteBuffer = byteBuf.nioBuffer();
        // Moving the position to the limit leaves the buffer as if just written, so a reader must
        // flip or rewind it first.
        byteBuffer.position(byteBuffer.limit());
        return byteBuffer;
    }


    private byte[] packBody(IMsg msg) {
        String packageName = PacketWaterAndElectricity.class.getPackage().getName();
        String className = packageName + ".PacketWaterAndElectricity0x" + msg.getMsgCode();
        AbstractPacket packet = null;
        try {
            packet = (AbstractPacket)Class.forName(className).newInstance();

        } catch (Exception e) {
            logger.error("msgToBuf error:" + e.toString(), e);
            // When the body class cannot be created, the body is empty and msgToBuf still frames
            // the message, with a length of 3.
            return ByteUtil.EMPTY_BYTE;
        }
        // The message's parameters are handed to the body packet, whose pack() yields the body
        // bytes.
        packet.setParamMap(msg.getParams());
        return packet.pack();
    }
}
