/*
 * Decodes frames whose sub-message ID picks a packet class named Packet0x plus that ID from
 * Packet0x01's package. matchSubFrame skips a six-byte prefix, reads a six-byte time field, a
 * data-type byte, a position byte and the ID, unpacks the rest into that class and stores the time
 * in milliseconds under "timestamp". onDecodeSubProtocol turns ID 01 into a timestamped
 * DeviceDataMsg and ID 02 into a DeviceMsg tagged VEHICLE_FAULT, both from the channel's device to
 * the cloud. Other IDs yield no message.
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
import com.valdanix.vehicle.das.packet.yzcl.Packet0x01;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbsYzclMsgResolver extends AbsMsgResolver {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbsYzclMsgResolver.class);

	/**
	 * matchSubFrame stores the frame time under this key, and onDecodeSubProtocol takes it out so
	 * it becomes the message timestamp rather than a parameter.
	 */
	private static final String TIMESTAMP = "timestamp";

	@Override
	protected void onDecodeSubProtocol(ChannelHandlerContext ctx, AbstractPacket packet, List<IMsg> msgList) {
		String clientId = NettyUtil.getClientId(ctx.channel());
		String[] sourceDevice = Utils.getNettySourceDevice(clientId);
		String deviceCode = sourceDevice[0];

		switch (packet.getPacketId()) {
		case "01": {
			Long timestamp = (Long) packet.get(TIMESTAMP);
			// Removing the key before the map is copied keeps the time out of the data message's
			// parameters.
			packet.getParamMap().remove(TIMESTAMP);

			addDeviceDataMsg(msgList, getDeviceType(), deviceCode, packet.getPacketId(), packet.getParamMap(),
					timestamp);
			break;
		}

		case "02":
			addDeviceMsg(msgList, getDeviceType(), deviceCode, packet.getPacketId(), packet.getParamMap(),
					BusinessDataEnum.VEHICLE_FAULT);
			break;

		default:
			break;
		}
	}

	@Override
	protected AbstractPacket matchSubFrame(ByteBuf byteBuf) {
		byteBuf.skipBytes(6);

		byte[] bytes = new byte[6];
		byteBuf.readBytes(bytes);

		// The time bytes are turned into hex text, so each byte holding two decimal digits gives
		// two characters of the yyMMddHHmmss pattern. The result is read in the JVM's default time
		// zone.
		String dateStr = ByteUtil.bytesToHexString(bytes);

		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		Long dateTime = null;
		try {
			Date date = sdf.parse(dateStr);
			dateTime = date.getTime();
		} catch (ParseException e) {
			LOGGER.error(e.getMessage(), e);
			// A time field that fails to parse falls back to the receive time instead of dropping
			// the frame.
			dateTime = System.currentTimeMillis();
		}

		// readByte is signed, and only an exact 0 marks real-time data.
		int dataType = byteBuf.readByte();
		boolean isRealTimeData = dataType == 0;

		// 跳过数据包位置
		byteBuf.skipBytes(1);

		// 获取子消息Id
		bytes = new byte[1];
		byteBuf.readBytes(bytes);
		String subMsgCode = ByteUtil.bytesToHexString(bytes);

		if (isRealTimeData) {
			bytes = new byte[byteBuf.readableBytes()];
		} else {
			// Frames that are not real-time keep their last six bytes out of the body; those bytes
			// stay unread in the buffer.
			bytes = new byte[byteBuf.readableBytes() - 6];
		}
		byteBuf.readBytes(bytes);

		AbstractPacket packet = getPacket(subMsgCode);
		// An unknown ID makes the frame null, so decode returns null and no message is produced.
		if (packet == null) {
			LOGGER.warn("unsupport subMsgcode [{}]", subMsgCode);
			return null;
		}

		// An unpack failure is only logged; the packet is still returned with whatever fields it
		// set, plus the timestamp.
		try {
			packet.unpack(bytes);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		packet.put(TIMESTAMP, dateTime);

		return packet;
	}

	private AbstractPacket getPacket(String subMsgCode) {
		AbstractPacket packet = null;

		String packageName = Packet0x01.class.getPackage().getName();
		String className = packageName + ".Packet0x" + subMsgCode;
		try {
			packet = (AbstractPacket) Class.forName(className).newInstance();
		} catch (Exception e) {
			LOGGER.error("unsupport msgCode[{}]", subMsgCode);
		}

		return packet;
	}

	/**
	 * Parameters are added with putAll into the map the new DeviceDataMsg supplies, alongside the
	 * frame time.
	 */
	private void addDeviceDataMsg(List<IMsg> msgList, String deviceType, String deviceCode, String msgCode,
			Map<String, Object> paramMap, Long timeStamp) {
		DeviceDataMsg dataMsg = new DeviceDataMsg();
		dataMsg.setSourceDevice(deviceType, deviceCode);
		dataMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
		dataMsg.setMsgCode(msgCode);
		dataMsg.setTimestamp(timeStamp);
		dataMsg.getParams().putAll(paramMap);
		msgList.add(dataMsg);
	}

	private void addDeviceMsg(List<IMsg> msgList, String deviceType, String deviceCode, String msgCode,
			Map<String, Object> paramMap, BusinessDataEnum e) {
		DeviceMsg dMsg = new DeviceMsg();
		dMsg.setMsgCode(msgCode);
		dMsg.setParams(paramMap);
		dMsg.setSourceDevice(deviceType, deviceCode);
		dMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
		if(e!=null)
			dMsg.setTag(e.name());
		msgList.add(dMsg);
	}
}
