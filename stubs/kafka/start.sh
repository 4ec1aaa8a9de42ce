#!/usr/bin/env bash
# Stand-in for a Kafka installation's start script: a real kafka_2.13 3.7.2 broker, one KRaft
# broker+controller on 127.0.0.1:9092 (controller 127.0.0.1:9093), run in the foreground.
# Data goes under KAFKA_WORK_DIR (default: a new temp dir).
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
work="${KAFKA_WORK_DIR:-$(mktemp -d "${TMPDIR:-/tmp}/kafka-stub.XXXXXX")}"
mkdir -p "$work"
mvn -q -f "$here/pom.xml" dependency:build-classpath -Dmdep.outputFile="$work/classpath.txt"
cp="$(cat "$work/classpath.txt")"
cat > "$work/server.properties" <<PROPS
process.roles=broker,controller
node.id=1
controller.quorum.voters=1@127.0.0.1:9093
listeners=PLAINTEXT://127.0.0.1:9092,CONTROLLER://127.0.0.1:9093
advertised.listeners=PLAINTEXT://127.0.0.1:9092
controller.listener.names=CONTROLLER
inter.broker.listener.name=PLAINTEXT
listener.security.protocol.map=CONTROLLER:PLAINTEXT,PLAINTEXT:PLAINTEXT
log.dirs=$work/logs
num.partitions=1
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
group.initial.rebalance.delay.ms=0
PROPS
log="-Dorg.slf4j.simpleLogger.defaultLogLevel=warn -Dorg.slf4j.simpleLogger.log.kafka.server.BrokerServer=info"
if [ ! -f "$work/logs/meta.properties" ]; then
  java $log -cp "$cp" kafka.tools.StorageTool format -c "$work/server.properties" \
    -t "$(java $log -cp "$cp" kafka.tools.StorageTool random-uuid)"
fi
echo "kafka stand-in: 127.0.0.1:9092, data in $work"
exec java $log -cp "$cp" kafka.Kafka "$work/server.properties"
