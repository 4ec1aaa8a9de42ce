// Stand-in for the platform's publish/subscribe service: each subscription is its own Kafka consumer thread on the broker.
package com.valdanix.common.service;

import com.valdanix.util.kafka.consumer.AbstractKafkaReceiver;
import com.valdanix.util.kafka.consumer.ReceiverConfig;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class KafkaSubscribePublishService implements ISubscribePublishService {

    @Value("${kafka.bootstrap.servers}")
    private String servers;
    @Value("${kafka.group.id}")
    private String groupId;

    private final Map<List<Object>, AbstractKafkaReceiver> subscriptions = new ConcurrentHashMap<>();

    @Override
    public void subscribeMessage(AbstractMessageListener listener, List<String> topics) {
        AbstractKafkaReceiver receiver = new AbstractKafkaReceiver() {
            @Override
            protected void config(ReceiverConfig config) {
                config.setGroupId(groupId);
                config.setKafkaServers(servers);
            }

            @Override
            protected void subscribe(KafkaConsumer<String, String> consumer) {
                subscribeTopics(topics.toArray(new String[0]));
            }

            @Override
            public void process(ConsumerRecord<String, String> record) {
                listener.handleMessage(record.topic(), record.value());
            }
        };
        subscriptions.put(List.of(listener, List.copyOf(topics)), receiver);
        receiver.start();
    }

    @Override
    public void unsubscribeMessage(AbstractMessageListener listener, List<String> topics) {
        AbstractKafkaReceiver receiver = subscriptions.remove(List.of(listener, List.copyOf(topics)));
        if (receiver != null) {
            receiver.stop();
        }
    }
}
