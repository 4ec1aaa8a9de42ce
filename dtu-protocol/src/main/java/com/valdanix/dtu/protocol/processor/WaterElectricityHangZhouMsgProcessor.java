/*
 * Answers inbound device messages by building a reply to the source device and handing it to
 * MsgSender. Code "01" gets reply code "02" with the request's runNum, and the request's head is
 * copied into every reply that is sent. The switch sets no reply code for "04" or for any other
 * code.
 */
package com.valdanix.dtu.protocol.processor;

import com.valdanix.common.protocol.packet.AbstractPacket;
import com.valdanix.das.bean.MsgSender;
import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.vehicle.das.packet.PacketWaterAndElectricity0x02;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class WaterElectricityHangZhouMsgProcessor implements InboundMsgProcessor {

    @Autowired
    private MsgSender msgSender;

    @Override
    public boolean processInboundMsg(IMsg msg, boolean hasThrow) {
        DeviceMsg res = DeviceMsg.newMsgFromCloud();
        res.setTargetDevice(msg.getSourceDeviceType(), msg.getSourceDeviceId());
        String msgCode = msg.getMsgCode();
        AbstractPacket resBody = null;
        switch (msgCode) {
            case "01":
                res.setMsgCode("02");
                resBody = new PacketWaterAndElectricity0x02();
                resBody.put("runNum", msg.get("runNum"));
                break;
            case "04":
                break;
        }

        // Sending depends on a non-blank reply code, so a reply goes out only for a case that set
        // one.
        if (StringUtils.isNotBlank(res.getMsgCode())) {
            res.getParams().put("head", msg.get("head"));
            if (resBody != null) {
                res.getParams().putAll(resBody.getParamMap());
            }
            msgSender.sendMsg(res);
        }

        // Returns true for every message, whether or not a reply was sent.
        return true;
    }

}
