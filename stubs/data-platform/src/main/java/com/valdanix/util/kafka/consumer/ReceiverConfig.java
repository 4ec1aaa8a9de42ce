// Stand-in for the platform's Kafka receiver settings: consumer group and bootstrap servers.
package com.valdanix.util.kafka.consumer;

public class ReceiverConfig {
    private String groupId;
    private String kafkaServers;

    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getKafkaServers() { return kafkaServers; }
    public void setKafkaServers(String kafkaServers) { this.kafkaServers = kafkaServers; }
}
