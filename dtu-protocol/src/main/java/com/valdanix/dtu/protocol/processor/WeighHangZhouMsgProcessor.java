/*
 * Replies to inbound weighing messages whose code is read as hexadecimal. Codes 5A and 5E are
 * answered with the same code, plus the request's subProtocolTime and four calibration values from
 * getConfig. Codes 5B and 5F get a reply that carries only head. Other codes match no case, and
 * sending depends on a non-blank reply code, so only these four codes reach MsgSender.
 */
package com.valdanix.dtu.protocol.processor;

import com.google.common.collect.Maps;
import com.valdanix.das.bean.MsgSender;
import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.weigh.hz.common.service.WeighHzDataDeviceConfigService;
import com.valdanix.weigh.hz.dto.WeighHzDeviceConfigDto;

import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class WeighHangZhouMsgProcessor implements InboundMsgProcessor {

    @Autowired
    private MsgSender msgSender;
    @Autowired
    private WeighHzDataDeviceConfigService configService;

    @Override
    public boolean processInboundMsg(IMsg msg, boolean hasThrow) {
        // The config lookup key is the device type and device id joined with no separator.
        String deviceId = msg.getSourceDeviceType() + msg.getSourceDeviceId();
        DeviceMsg res = DeviceMsg.newMsgFromCloud();
        res.setTargetDevice(msg.getSourceDeviceType(), msg.getSourceDeviceId());
        String msgCode = msg.getMsgCode();
        Map<String, Object> resParamMap = Maps.newHashMap();
        // Parsing in base 16 lets "5a" and "5A" both reach case 0x5A. A code that is not hex makes
        // parseShort throw NumberFormatException before any reply is built.
        switch (Short.parseShort(msgCode, 16)) {
            case 0x5A:
                res.setMsgCode("5A");
                // 时钟同步
                resParamMap.put("subProtocolTime", msg.get("subProtocolTime"));
                resParamMap.putAll(getConfig(deviceId));
                break;
            case 0x5B:
                res.setMsgCode("5B");
                break;
            case 0x5E:
                res.setMsgCode("5E");
                resParamMap.put("subProtocolTime", msg.get("subProtocolTime"));
                resParamMap.putAll(getConfig(deviceId));
                break;
            case 0x5F:
                res.setMsgCode("5F");
                break;
        }

        if (StringUtils.isNotBlank(res.getMsgCode())) {
            res.getParams().put("head", msg.get("head"));
            // For 5B and 5F the map stays empty, so the reply params hold only head.
            if (MapUtils.isNotEmpty(resParamMap)) {
                res.getParams().putAll(resParamMap);
            }
            msgSender.sendMsg(res);
        }

        // Returns true whether or not a reply was sent.
        return true;
    }

    /**
     * 获取设备配置，无配置时各值为0
     */
    private Map<String, Object> getConfig(String deviceId) {
        // With no stored config, all four values stay 0f. With a config, its values are copied as
        // they are, so a null field puts a null into the map, which HashMap accepts.
        WeighHzDeviceConfigDto dto = configService.get(deviceId);
        Float upSlope = 0f;
        Float upIntercept = 0f;
        Float downSlope = 0f;
        Float downIntercept = 0f;
        if (dto != null) {
            upSlope = dto.getUpSlope();
            upIntercept = dto.getUpIntercept();
            downSlope = dto.getDownSlope();
            downIntercept = dto.getDownIntercept();
        }
        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("upSlope", upSlope);
        paramMap.put("upIntercept", upIntercept);
        paramMap.put("downSlope", downSlope);
        paramMap.put("downIntercept", downIntercept);

        return paramMap;
    }
}
