/*
 * Parses weigh frames laid out as a fixed header, one message-code byte, a body and a
 * little-endian CRC16 over all preceding bytes, and builds frames in the same layout.
 * matchSubFrame splits a frame into a PacketWeight holding head, msg_code, msg_body and crc, and
 * rejects it when the CRC does not match. onDecodeSubProtocol loads the body class named
 * PacketWeight0x plus the hex code from PacketWeight's package, unpacks the body into it and emits
 * a DeviceMsg from the channel's device to the cloud. msgToBuf uses the same name-based lookup in
 * reverse to pack a body and append a fresh CRC.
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
import com.valdanix.dtu.protocol.decoder.AbsDtuWeighHzDecoder;
import com.valdanix.vehicle.das.packet.PacketWeight;
import com.valdanix.vehicle.das.util.WeightCrc;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public abstract class AbsWeighHangZhouMsgResolver extends AbsMsgResolver {

	@Override
	protected AbstractPacket matchSubFrame(ByteBuf byteBuf) {
		// The CRC input is copied first with an absolute read from index 0, so the reader index is
		// left alone; it covers every byte except the trailing two CRC bytes.
		byte[] crcDataBytes = new byte[byteBuf.readableBytes() - 2];
		byteBuf.getBytes(0, crcDataBytes);

		PacketWeight packet = new PacketWeight();
		byte[] tmpBytes = new byte[AbsDtuWeighHzDecoder.HEADER.length];
		byteBuf.readBytes(tmpBytes);
		packet.put("head", ByteUtil.bytesToHexString(tmpBytes));
		packet.put("msg_code", ByteUtil.bytesToHexString(new byte[] { byteBuf.readByte() }));
		// The body is whatever lies between the code byte and the CRC, so its length is the frame
		// length minus HEADER.length minus 3.
		tmpBytes = new byte[byteBuf.readableBytes() - 2];
		byteBuf.readBytes(tmpBytes);
		packet.put("msg_body", tmpBytes);
		packet.setMessageBody(tmpBytes);
		// The CRC is stored low byte first, so the bytes 0x34 0x12 read as 0x1234.
		int crc = byteBuf.readUnsignedShortLE();
		packet.put("crc", crc);
		int calcCrc = WeightCrc.getCRC16(crcDataBytes);
		// Returning null drops the frame, and FrameCodec.decode then returns null.
		if (crc != calcCrc) {
			logger.error("crc [{}] is not equal to calcCrc [{}]", crc, calcCrc);
			return null;
		}
		return packet;
	}

	@Override
	protected void onDecodeSubProtocol(ChannelHandlerContext ctx, AbstractPacket packet, List<IMsg> msgList) {
		String clientId = NettyUtil.getClientId(ctx.channel());
		String[] sourceDevice = Utils.getNettySourceDevice(clientId);
		String deviceCode = sourceDevice[0];

		// The msg_code hex string picks both the body class and the switch branch below; a code
		// with no matching PacketWeight0x class is logged and yields no message.
		String msgCode = packet.get("msg_code").toString();
		String packageName = PacketWeight.class.getPackage().getName();
		String className = packageName + ".PacketWeight0x" + msgCode;
		AbstractPacket bodyPacket = null;
		try {
			bodyPacket = (AbstractPacket) Class.forName(className).newInstance();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return;
		}
		bodyPacket.unpack(packet.getMessageBody());
		// Header fields are copied over the body's values, so on a shared key such as crc the
		// header entry wins.
		bodyPacket.getParamMap().putAll(packet.getParamMap());

		// Hex digits parse in either case, so "5C" and "5c" both give 0x5c and the alarm tag. 0x5b
		// is sent untagged, 0x5A and 0x5E share VEHICLE_WEIGHT, and any other code produces no
		// message even though its body was unpacked.
		switch (Short.parseShort(msgCode, 16)) {
		case 0x5c:
			addDeviceMsg(msgList, getDeviceType(), deviceCode, msgCode, bodyPacket.getParamMap(), BusinessDataEnum.VEHICLE_WEIGHT_TERMINAL_ALARM);
			break;
		case 0x5b:
			addDeviceMsg(msgList, getDeviceType(), deviceCode, msgCode, bodyPacket.getParamMap(), null);
			break;
		case 0x5f:
			addDeviceMsg(msgList, getDeviceType(), deviceCode, msgCode, bodyPacket.getParamMap(), BusinessDataEnum.VEHICLE_WEIGHT_STATUS);
			break;
		case 0x5d:
			addDeviceMsg(msgList, getDeviceType(), deviceCode, msgCode, bodyPacket.getParamMap(), BusinessDataEnum.VEHICLE_WEIGHT_HZ_SENSOR_DATA);
			break;
		case 0x5A:
		case 0x5E:
			addDeviceMsg(msgList, getDeviceType(), deviceCode, msgCode, bodyPacket.getParamMap(), BusinessDataEnum.VEHICLE_WEIGHT);
			break;
		default:
			break;
		}
	}
	
	private void addDeviceMsg(List<IMsg> msgList, String deviceType, String deviceCode, String msgCode,
			Map<String, Object> paramMap, BusinessDataEnum e) {
		DeviceMsg dMsg = new DeviceMsg();
		dMsg.setMsgCode(msgCode);
		dMsg.setParams(paramMap);
		dMsg.setSourceDevice(deviceType, deviceCode);
		dMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
		// A null tag leaves the message untagged, as the 0x5b branch needs.
		if(e!=null)
			dMsg.setTag(e.name());
		msgList.add(dMsg);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ByteBuffer msgToBuf(IMsg msg) {
		// The capacity covers only header, code and CRC; the buffer grows when the body is
		// written.
		ByteBuf byteBuf = Unpooled.buffer(AbsDtuWeighHzDecoder.HEADER.length + 1 + 2);
		// The outgoing message must carry the header as a hex string under "head", the same form
		// decoding stores it in.
		byte[] tmpBytes = ByteUtil.hexStringToBytes((String) msg.get("head"));
		byteBuf.writeBytes(tmpBytes);
		final String msgCode = msg.getMsgCode();
		tmpBytes = ByteUtil.hexStringToBytes(msgCode);
		byteBuf.writeBytes(tmpBytes);

		String packageName = PacketWeight.class.getPackage().getName();
		String className = packageName + ".PacketWeight0x" + msgCode;
		AbstractPacket packet = null;
		try {
			packet = (AbstractPacket) Class.forName(className).newInstance();
		} catch (Exception e) {
			logger.error("msgToBuf error:" + e.toString(), e);
			return null;
		}

		packet.setParamMap(msg.getParams());
		tmpBytes = packet.pack();
		byteBuf.writeBytes(tmpBytes);

		// The CRC is computed over head, code and body as written so far and appended low byte
		// first, mirroring matchSubFrame.
		tmpBytes = new byte[byteBuf.readableBytes()];
		byteBuf.getBytes(0, tmpBytes);
		int crc = WeightCrc.getCRC16(tmpBytes, 0, tmpBytes.length);
		byteBuf.writeShortLE(crc);

		ByteBuffer byteBuffer = byteBuf.nioBuffer();
		// With position moved to limit the buffer reports zero remaining bytes, so a reader has to
		// flip it before reading the frame.
		byteBuffer.position(byteBuffer.limit());
		return byteBuffer;
	}
}
