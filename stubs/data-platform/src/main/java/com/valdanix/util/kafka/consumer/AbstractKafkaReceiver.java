// Stand-in for the platform's Kafka receiver: a kafka-clients consumer polled on a daemon thread, each record to process().
package com.valdanix.util.kafka.consumer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Properties;
import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractKafkaReceiver {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractKafkaReceiver.class);

    private KafkaConsumer<String, String> consumer;
    private volatile boolean running;
    private Thread thread;

    protected abstract void config(ReceiverConfig config);

    protected abstract void subscribe(KafkaConsumer<String, String> consumer);

    public abstract void process(ConsumerRecord<String, String> record);

    protected void subscribeTopics(String[] topics) {
        consumer.subscribe(Arrays.asList(topics));
        LOGGER.info("kafka subscribe {}", Arrays.toString(topics));
    }

    /** Builds the consumer, lets the subclass subscribe, and polls until stop(); no broker only means no records. */
    @PostConstruct
    public void start() {
        ReceiverConfig cfg = new ReceiverConfig();
        config(cfg);
        Properties p = new Properties();
        p.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, cfg.getKafkaServers());
        p.put(ConsumerConfig.GROUP_ID_CONFIG, cfg.getGroupId());
        p.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
        consumer = new KafkaConsumer<>(p, new StringDeserializer(), new StringDeserializer());
        subscribe(consumer);
        running = true;
        thread = new Thread(this::pollLoop, "kafka-" + getClass().getName());
        thread.setDaemon(true);
        thread.start();
    }

    private void pollLoop() {
        try {
            while (running) {
                for (ConsumerRecord<String, String> r : consumer.poll(Duration.ofMillis(500))) {
                    try {
                        process(r);
                    } catch (Exception e) {
                        LOGGER.error("process failed, topic {}: {}", r.topic(), e.toString());
                    }
                }
            }
        } catch (Exception e) { // stop() wakes the consumer up with a WakeupException
            if (running) {
                LOGGER.error("kafka poll stopped: {}", e.toString());
            }
        } finally {
            consumer.close();
        }
    }

    /** Stops polling and waits for the consumer to leave its group. */
    @PreDestroy
    public void stop() {
        running = false;
        consumer.wakeup();
        try {
            thread.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
