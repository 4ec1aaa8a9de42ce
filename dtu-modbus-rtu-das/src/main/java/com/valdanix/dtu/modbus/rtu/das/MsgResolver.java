/*
 * Converts between Modbus RTU frames from DTU devices and the platform's message objects, using
 * the framing inherited from FrameCodec. Inbound frames become packet objects found by class name
 * through reflection, and then become connection and device messages addressed to the cloud.
 * Outbound messages either close a device's channel (code 9999) or are packed into bytes by a
 * packet class chosen from the message code.
 */
package com.valdanix.dtu.modbus.rtu.das;

import com.google.common.collect.Lists;
import com.valdanix.das.DasConfig;
import com.valdanix.das.NettyUtil;
import com.valdanix.das.bean.ChannelCache;
import com.valdanix.das.common.BusinessDataEnum;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.das.simple.ISimpleMsgResolver;
import com.valdanix.modbus.rtu.protocol.FrameCodec;
import com.valdanix.modbus.rtu.protocol.packet.BasePacket;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MsgResolver extends FrameCodec implements ISimpleMsgResolver{
    private static final Logger LOGGER = LoggerFactory.getLogger(MsgResolver.class);

    @Autowired
    private DasConfig dasConfig;
    /**
     * Maps device ids to open channels, so msgToBuf can close a device's connection.
     */
    @Autowired
    private ChannelCache channelCache;

    @Override
    public List<IMsg> bufToMsg(ChannelHandlerContext ctx, ByteBuffer buf) {
        List<IMsg> list = null;
        // A decode failure is logged, and the method returns null rather than an empty list.
        try {
            list = super.decode(ctx, buf);
        } catch (Exception e) {
            LOGGER.error(e.toString(), e);
        }
        return list;
    }

    @Override
    public ByteBuffer msgToBuf(IMsg msg) {
        // Code 9999 is a disconnect: it closes the cached channel if there is one and produces no
        // bytes.
        if("9999".equals(msg.getMsgCode())){
            String deviceId = msg.getTargetDeviceType()+msg.getTargetDeviceId();//DTU-00000001110
            // The cache key is the joined type and id without its first five characters, so type
            // "DTUMB" with id "0001" gives key "0001".
            Channel channel = channelCache.get(deviceId.substring(5));
            if(channel != null){
                channel.close();
            }
            return null;
        }
        //其他控制指令处理
        return super.encode(msg);
    }

    protected List<IMsg> onDecodeMsg(ChannelHandlerContext ctx, MsgWrap wrap){

        List<IMsg> msgList = Lists.newArrayList();
        String funCode = wrap.getFunCode();
        String msgCode = wrap.getMsgCode();
        int slaveAddress = wrap.getSlaveAddress();
        byte[]data = wrap.getData();

        BasePacket bPacket;
        // Data frames pick their packet class by msgCode; LG and HB frames pick it by the function
        // code itself.
        if("modbus_data".equals(funCode)){
            //具体的MSG码
            bPacket = unPackByMsgCode(msgCode, data);
        }else{
            //非具体MSG -------> HB或LG
            bPacket = unPackByMsgCode(funCode, data);
        }
        // When no packet class is found, an empty list is returned.
        if(bPacket == null){
            return msgList;
        }
        Map<String, Object> paramMap = bPacket.getParamMap();
        // These entries are put into the packet's map before it is copied into each DeviceMsg
        // built below, so each of those messages carries the slave address and code.
        paramMap.put("slaveAddress", slaveAddress);
        paramMap.put("msgCode", msgCode);

        //----------处理设备编号----------
        String deviceCode = null;
        // A login frame carries its device code in the payload. Other frames use the client id
        // that NettyUtil reads from the channel.
        if("LG".equalsIgnoreCase(funCode)){
            deviceCode = (String)paramMap.get("deviceCode");
        }else{
            deviceCode = NettyUtil.getClientId(ctx.channel());
        }

        //Netty回调，在一个connection里是串行的，不需要考虑并发
        //---------非具体MSG--------
        switch (funCode){
            case "LG":
                addDeviceConnectionMsg(ctx, msgList, deviceCode);
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap, null);
                break;
            case "HB":
                addDeviceMsg(msgList, deviceCode, msgCode, paramMap, null);
                break;
        }

        //-------------具体业务功能编码MSG-------------
        switch (funCode){
            case "modbus_data":

                //查询，直接按原报文返回
                switch (msgCode){
                    // Read codes 01 to 04 and 81 to 84 are tagged REGISTER_VAL. Write codes 05 and
                    // 06 are tagged SET_VAL_RES. Any other code goes out untagged.
                    case "01":
                    case "02":
                    case "03":
                    case "04":
                    case "81":
                    case "82":
                    case "83":
                    case "84":
                        addDeviceMsg(msgList, deviceCode, msgCode, paramMap, BusinessDataEnum.REGISTER_VAL);
                        break;

                    //设置
                    case "05":
                    case "06":
                        addDeviceMsg(msgList, deviceCode, msgCode, paramMap, BusinessDataEnum.SET_VAL_RES);
                        break;
                    //外送成功返回（透传，只有一个data）
                    case "0F":
                    case "85":
                    case "8F":
                    case "10":
                    case "86":
                    case "90":
                    default:
                        addDeviceMsg(msgList, deviceCode, msgCode, paramMap, null);
                        break;
                }
            // A function code that is not LG, HB or modbus_data decodes its packet but adds no
            // message, so the list comes back empty.
            default:
        }

        return msgList;
    }

    private BasePacket unPackByMsgCode(String msgCode, byte[] bytes){
        BasePacket bPacket = this.getPacketInstance(msgCode);
        if(bPacket == null){
            LOGGER.error("packet instance is null");
            return null;
        }
        bPacket.unpack(bytes);
        return bPacket;
    }

    private BasePacket getPacketInstance(String msgCode){
        BasePacket bPacket = null;
        String packageName = BasePacket.class.getPackage().getName();
        String className = null;

        // Login and heartbeat packets use the prefix Packet0x, and Modbus packets use
        // MBRTUPacket0x. For example, "LG" gives Packet0xLG and "03" gives MBRTUPacket0x03, both
        // in BasePacket's package.
        if("LG".equals(msgCode) || "HB".equals(msgCode)){
            className = packageName+".Packet0x"+msgCode;
        }else{
            className = packageName+".MBRTUPacket0x"+msgCode;
        }

        try {
            // A new instance is made for each call. A missing class or failed constructor is
            // logged, and null is returned.
            bPacket = (BasePacket)Class.forName(className).newInstance();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return bPacket;
    }

    private void addDeviceConnectionMsg(ChannelHandlerContext ctx, List<IMsg> msgList, String deviceId){
        DeviceConnectionMsg dcMsg = new DeviceConnectionMsg();
        dcMsg.setSourceDevice("DTUMB", deviceId);
        dcMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        dcMsg.setConnected(true);
        dcMsg.setDasNodeId(dasConfig.getDasNodeId());
        dcMsg.setTerminalIp(NettyUtil.getChannelRemoteIP(ctx.channel()));
        msgList.add(dcMsg);
    }

    private void addDeviceMsg(List<IMsg> msgList, String deviceId, String msgCode, Map<String, Object> paramMap, BusinessDataEnum businessDataEnum){
        DeviceMsg deviceMsg = DeviceMsg.newMsgToCloud();

        deviceMsg.setSourceDevice("DTUMB", deviceId);
        deviceMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        deviceMsg.setMsgCode(msgCode);
        deviceMsg.getParams().putAll(paramMap);

        // The tag is set only when a business type is given.
        if(businessDataEnum != null){
            deviceMsg.setTag(businessDataEnum.name());
        }

        msgList.add(deviceMsg);
    }

    @Override
    protected byte[] onEncodeMsg(IMsg msg) {
        BasePacket packet = null;
        String packageName = BasePacket.class.getPackage().getName();

        // The class comes from the message code alone, so code "06" maps to MBRTUPacket0x06.
        String className = packageName+".MBRTUPacket0x"+msg.getMsgCode();
        try {
            packet = (BasePacket)Class.forName(className).newInstance();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }

        if(packet == null){
            return null;
        }

        packet.setParamMap(msg.getParams());
        return packet.pack();
    }


}
