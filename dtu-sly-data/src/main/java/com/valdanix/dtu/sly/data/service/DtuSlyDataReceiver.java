/*
 * Consumes Kafka records from the topics of the LYDTU and DTSLY device types. It passes each
 * record's topic and value to DtuSlyDataService.handleMessage, the same handler that serves the
 * subscribe-publish path. The broker list and consumer group come from kafka.bootstrap.servers and
 * kafka.group.id.
 */
package com.valdanix.dtu.sly.data.service;

import com.valdanix.dms.KDmsTopics;
import com.valdanix.util.kafka.consumer.AbstractKafkaReceiver;
import com.valdanix.util.kafka.consumer.ReceiverConfig;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class DtuSlyDataReceiver extends AbstractKafkaReceiver {

    @Autowired
    private DtuSlyDataService dtuSlyDataService;

    @Value("${kafka.bootstrap.servers}")
    private String brokers;

    @Value("${kafka.group.id}")
    private String groupId;

    @Override
    protected void subscribe(KafkaConsumer<String, String> consumer) {
        // Topic names come from KDmsTopics, while DtuSlyDataService builds its own list from
        // DmsTopics.
        String[] topics = new String[]{KDmsTopics.getTopicByDeviceType("LYDTU"),
                KDmsTopics.getTopicByDeviceType("DTSLY")};
        subscribeTopics(topics);

    }

    @Override
    protected void config(ReceiverConfig config) {
        config.setGroupId(groupId);
        config.setKafkaServers(brokers);
    }

    @Override
    public void process(ConsumerRecord<String, String> record) {
        String topic = record.topic();
        String value = record.value();
        dtuSlyDataService.handleMessage(topic, value);
    }
}
