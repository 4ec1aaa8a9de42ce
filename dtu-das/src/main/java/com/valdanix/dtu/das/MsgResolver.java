/*
 * Spring-managed resolver that decodes one DTU frame into platform messages; msgToBuf returns
 * null, so it does not encode. bufToMsg runs FrameCodec.decode, which calls back into onDecodeMsg.
 * There the function code picks a packet class by reflection, the packet unpacks the bytes into a
 * parameter map, and that map is wrapped in a DeviceMsg addressed from an "SCDTU" device to the
 * cloud. A login also adds a connection message carrying this node's id from the injected config.
 */
package com.valdanix.dtu.das;

import com.google.common.collect.Lists;
import com.valdanix.das.DasConfig;
import com.valdanix.das.NettyUtil;
import com.valdanix.das.common.BusinessDataEnum;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.das.simple.ISimpleMsgResolver;
import com.valdanix.dtu.das.packet.AbstractPacket;

import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MsgResolver extends FrameCodec implements ISimpleMsgResolver {
	
	
	private static final Logger LOGGER = LoggerFactory.getLogger(MsgResolver.class);
	
	
	@Autowired
	private DasConfig dasConfig;

	/**
	 * Any exception during decoding, such as from a login frame that is too short, is logged and
	 * yields null instead of a list.
	 */
	@Override
	public List<IMsg> bufToMsg(ChannelHandlerContext ctx, ByteBuffer buf) {
		
		List<IMsg> list = null;
		try {
			list = super.decode(ctx, buf);
		} catch (Exception e) {
			LOGGER.error(e.toString());
		}
		return list;
		
	}

	@Override
	public ByteBuffer msgToBuf(IMsg msg) {
		return null;
	}

	@Override
	protected List<IMsg> onDecodeMsg(ChannelHandlerContext ctx, MsgWrap msgWrap) {
        
        List<IMsg> msgList = Lists.newArrayList();
        String msgCode = msgWrap.getFunCode();
        byte[] data = msgWrap.getData();

        AbstractPacket bPacket = this.unPackByMsgCode(msgCode, data);
        // A packet class that cannot be loaded gives an empty list, so the frame produces no
        // messages.
        if(bPacket==null) {
            return msgList;
        }
        
        Map<String, Object> paramMap = bPacket.getParamMap();
        String deviceCode = null;
        // Only a login carries its own device code; other frames take the client id already bound
        // to the channel.
        if(msgCode.equalsIgnoreCase("LG")){
        	deviceCode = (String)paramMap.get("deviceCode");
        }else{
        	deviceCode = NettyUtil.getClientId(ctx.channel());
        }
        
        switch (msgCode) {
            // For a login the connection message goes into the list before the device message.
            case "LG":
                this.addDeviceConnectionMsg(deviceCode, msgList);
                this.addDeviceMsg(msgList, deviceCode, msgCode, paramMap, null);
                break;
            case "HB":
                this.addDeviceMsg(msgList, deviceCode, msgCode, paramMap, null);
                break;
            case "SC":
                // Only SC messages get a tag, the VEHICLE_RFID name; login and heart-beat messages
                // stay untagged.
                this.addDeviceMsg(msgList, deviceCode, msgCode, paramMap, BusinessDataEnum.VEHICLE_RFID);
                break;
            default:
                break;
        }

        return msgList;
    }
    
    /**设备发送的非连接消息
     * @param msgList
     * @param deviceCode
     * @param msgCode
     * @param paramMap
     * @param e
     */
    private void addDeviceMsg(List<IMsg> msgList, String deviceCode, String msgCode, Map<String, Object> paramMap,
    		BusinessDataEnum e) {
    	
        DeviceMsg dMsg = new DeviceMsg();
        dMsg.setMsgCode(msgCode);
        dMsg.setParams(paramMap);
        dMsg.setSourceDevice("SCDTU", deviceCode);
        dMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        if(e != null){
        	dMsg.setTag(e.name());
        }
        msgList.add(dMsg);
	}
    
    
    /**设备连接消息
     * @param deviceCode
     * @param msgList
     */
    private void addDeviceConnectionMsg(String deviceCode,  List<IMsg> msgList) {
    	
        DeviceConnectionMsg dcMsg = new DeviceConnectionMsg();
        dcMsg.setSourceDevice("SCDTU", deviceCode);
        dcMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        dcMsg.setConnected(true);
        dcMsg.setDasNodeId(dasConfig.getDasNodeId());
        msgList.add(dcMsg);
	}
    
	
	/***
     * 根据报文编码解包
     */
    private AbstractPacket unPackByMsgCode(String msgCode, byte[] bytes) {

        AbstractPacket bPacket = this.getPacketInstance(msgCode);

        if(bPacket == null){
            LOGGER.error("packet instance is null");
            return null;
        }

        bPacket.unpack(bytes);
        
        return bPacket;
    }

    /***
     * 获取报文具体实例
     * @param msgCode 报文编码
     * @return 上行报文实例
     */
    private AbstractPacket getPacketInstance(String msgCode) {
        AbstractPacket bPacket = null;
        String packageName = AbstractPacket.class.getPackage().getName();
        // The code "LG", for example, resolves to Packet0xLG in the same package as
        // AbstractPacket; the class needs a public no-argument constructor.
        String className = packageName + ".Packet0x" + msgCode;
        try {
            bPacket = (AbstractPacket) Class.forName(className).newInstance();
        } catch (Exception e) {
           // Any failure to load or instantiate the class is logged, and null is returned.
           LOGGER.error(e.getMessage(),e);
        }
        return bPacket;
    }

}
