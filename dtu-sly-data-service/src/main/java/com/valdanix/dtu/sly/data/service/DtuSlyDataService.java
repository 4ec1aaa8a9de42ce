/*
 * Listens for uplink device messages on the topic derived for device type "LYDTU", from
 * subscription at startup until unsubscription at shutdown. Each JSON message is parsed into a
 * CacheMsgWrap and its inner message is checked. Only messages tagged SLY_DATA become one
 * timestamped SimpleDataDto, sent to OPC through the object DtuSlyConfig provides.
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

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 只关注设备上行数据 (读数据)
 */
@Service
public class DtuSlyDataService extends AbstractMessageListener {

    private static Logger logger = LoggerFactory.getLogger(DtuSlyDataService.class);
    
    @Autowired
    private ISubscribePublishService sps;

    /**
     * Built once at class load; subscribe and unsubscribe both use this same list, so they target
     * the identical topic.
     */
    private final static List<String> topics = Collections.singletonList(DmsTopics.getTopicByDeviceType("LYDTU"));
    
    @Autowired
    private DtuSlyConfig dtuSlyConfig;
    
    @PostConstruct
    private void init() {
        // Runs after injection, so sps is already set; from here on handleMessage receives each
        // publication on these topics.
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

        CacheMsgWrap wrap  = JSON.parseObject(jsonMsg, CacheMsgWrap.class);
        // A null wrapper or a null inner message is logged and the message dropped without further
        // processing.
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
        // Untagged messages are ignored silently, which also keeps valueOf below from getting a
        // null name.
        if (tag == null) {
            return;
        }

        Map<String, Object> paramMap = iMsg.getParams();
        String deviceType = iMsg.getSourceDeviceType();
        String deviceCode = iMsg.getSourceDeviceId();
        
        // The tag text must exactly match a BusinessDataEnum constant name; otherwise valueOf
        // throws IllegalArgumentException instead of reaching the default branch.
        BusinessDataEnum e = BusinessDataEnum.valueOf(tag.toString());
        switch (e) {
        case SLY_DATA:
            processSly(deviceType, deviceCode, paramMap);
            break;
        // Other known tags are accepted but not processed.
        default:
            break;
        }
        
    }
    
    private void processSly(String deviceType, String deviceCode, Map<String, Object> paramMap) {
        
        
        SimpleDataDto data = new SimpleDataDto();
        data.setDatas(paramMap);
        // Type and code are joined with no separator, e.g. "LYDTU" and "001" give "LYDTU001".
        data.setDeviceId(deviceType+deviceCode);
        // Timestamp is the time of receipt here, not a time carried in the message.
        data.setTime(System.currentTimeMillis());
        
        List<SimpleDataDto> simpleDataDtos = Lists.newArrayList();
        simpleDataDtos.add(data);
        
        logger.info("deviceId [{}] send to opc", deviceType+deviceCode);
        
        // The param map is passed as is, one DTO per send, labelled with the fixed type "LYDTU".
        dtuSlyConfig.getOPC().send2Opc(simpleDataDtos, "LYDTU");
       
    }
}
