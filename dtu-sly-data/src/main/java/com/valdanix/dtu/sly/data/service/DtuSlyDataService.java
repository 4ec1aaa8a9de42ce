/*
 * Receives device messages for the LYDTU and DTSLY device types and forwards SLY_DATA readings to
 * OPC. It subscribes to the subscribe-publish service at startup and unsubscribes at shutdown.
 * Messages from that service and from DtuSlyDataReceiver both enter through handleMessage. The
 * JSON is parsed into a CacheMsgWrap, its IMsg is dispatched on its tag, and SLY_DATA params go
 * out as a one-item SimpleDataDto list through the OPC client held by DtuSlyConfig.
 */
package com.valdanix.dtu.sly.data.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valdanix.common.service.AbstractMessageListener;
import com.valdanix.common.service.ISubscribePublishService;
import com.valdanix.das.common.BusinessDataEnum;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.DmsTopics;
import com.valdanix.dtu.sly.data.config.DtuSlyConfig;
import com.valdanix.opc.data.dto.SimpleDataDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DtuSlyDataService extends AbstractMessageListener {

    private static Logger logger = LoggerFactory.getLogger(DtuSlyDataService.class);

    @Autowired
    private ISubscribePublishService sps;

    /**
     * Built once in the static block and shared by subscribe and unsubscribe, so both calls use
     * the same topic names.
     */
    private static final List<String> topics = new ArrayList<String>();

    @Autowired
    private DtuSlyConfig dtuSlyConfig;

    static {
        topics.add(DmsTopics.getTopicByDeviceType("LYDTU"));
        topics.add(DmsTopics.getTopicByDeviceType("DTSLY"));
    }

    @PostConstruct
    private void init() {
        sps.subscribeMessage(this, topics);
        logger.info("subscribe DeviceMessage. topics: {}", topics);
    }

    @PreDestroy
    private void dispose() {
        sps.unsubscribeMessage(this, topics);
        logger.info("unsubscribe DeviceMessage");
    }

    @Override
    protected void handleMessage(String topic, String jsonMsg) {

        logger.info("received published msg.  topic:{}\n{}", topic, jsonMsg);
        // A null parse result, or a wrap that holds no IMsg, is logged and the message is dropped.
        CacheMsgWrap wrap = JSON.parseObject(jsonMsg, CacheMsgWrap.class);
        if (wrap == null) {
            logger.error("received msg is not CacheMsgWrap type");
            return;
        }

        IMsg msg = wrap.getMsg();
        if (msg == null) {
            logger.error("received DeviceMessage is null");
            return;
        }
        processMsg(msg);
    }

    private void processMsg(IMsg iMsg) {
        Object tag = iMsg.getTag();
        if (tag == null) {
            return;
        }
        Map<String, Object> paramMap = iMsg.getParams();
        String deviceType = iMsg.getSourceDeviceType();
        String deviceCode = iMsg.getSourceDeviceId();
        // valueOf throws IllegalArgumentException for tag text that names no BusinessDataEnum
        // constant, so such a message ends in an exception instead of the default branch. Only
        // SLY_DATA leads to any action.
        BusinessDataEnum e = BusinessDataEnum.valueOf(tag.toString());
        switch (e) {
            case SLY_DATA:
                processSly(deviceType, deviceCode, paramMap);
                break;
            default:
                break;
        }
    }

    //转发opc
    private void processSly(String deviceType, String deviceCode,
                            Map<String, Object> paramMap) {
        // The message's params become the data values, and the timestamp is the time of
        // forwarding.
        SimpleDataDto data = new SimpleDataDto();
        data.setDatas(paramMap);
        data.setDeviceId(deviceCode);
        data.setTime(System.currentTimeMillis());
        List<SimpleDataDto> simpleDataDtos = Lists.newArrayList();
        simpleDataDtos.add(data);

        // Type and code are joined with no separator, so type DTSLY with code 001 logs as
        // DTSLY001.
        logger.info("deviceId [{}] send to opc", deviceType + deviceCode);
        dtuSlyConfig.getOPC().send2Opc(simpleDataDtos, deviceType);
    }
}
