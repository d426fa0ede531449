/*
 * Listens for inventory change messages and turns relevant ones into sync requests. run first
 * registers a subscription over REST and retries until a topic name comes back, then builds a
 * consumer from kafkaConfigs, subscribes to INV_TOPIC and polls forever in doReceive. Each record
 * is screened by notRelatedRecord, and if any record in a batch concerns an NE carrying one of the
 * area properties, two pipe names go to SyncQueue. Offsets are committed by hand after each batch,
 * and currentOffsets keeps the next offset per partition so the rebalance listener can commit it
 * when partitions are revoked.
 */
package com.huawei.nce.inv.business.kafka.consumer;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.huawei.cloudsop.mq.api.common.TopicPartition;
import com.huawei.cloudsop.mq.api.consumer.IConsumer;
import com.huawei.cloudsop.mq.api.consumer.IConsumerRebalanceListener;
import com.huawei.cloudsop.mq.api.consumer.IConsumerRecord;
import com.huawei.cloudsop.mq.api.consumer.IConsumerRecords;
import com.huawei.cloudsop.mq.api.consumer.OffsetAndMetadata;
import com.huawei.cloudsop.mq.api.factory.ConsumerFactory;
import com.huawei.cloudsop.mq.exception.MqException;
import com.misara.cbb.common.util.JsonUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Kafka consumer
 */

@Component
public class KafkaConsumer implements Runnable {
    /**
     * Consumer group id; consumers sharing this group split the topic's partitions and share
     * committed offsets.
     */
    private static final String GROUP_NAME = "RHM_RingService_Area_Inventory";

    private static final Logger LOGGER = LoggerFactory.getLogger(KafkaConsumer.class);

    private static final String INV_TOPIC = "NCE_Anly_Inv";

    /**
     * Pause in milliseconds after an empty poll and between consumer creation retries.
     */
    private static final long SLEEP_TIME = 5000L;

    private static final int MAX_POLL_INTERVAL_MS = 100000;

    /**
     * Wait of 300000 ms (five minutes) between failed REST subscription attempts.
     */
    private static final int SUBSCRIBE_DELAY = 300000;

    /**
     * Together with the first attempt in run, this allows up to three getConsumer calls with 10 s
     * of sleeping between them.
     */
    private static final int MAX_RETRY_TIMES = 2;

    /**
     * Caps how much of a record value is logged.
     */
    private static final int SUB_STRING_LENGTH = 300;

    /**
     * params getConsumer
     */
    private final Map<String, Object> kafkaConfigs = new HashMap<>();

    /**
     * offsets committed when partitions are revoked
     */
    private final Map<TopicPartition, OffsetAndMetadata> currentOffsets = new HashMap<>();

    private IConsumer<String, String> consumer;

    /**
     * 初始化消费者
     */
    private void initConfig() {
        // Must run before getConsumer, because the factory builds the consumer from this map;
        // max.poll.records caps each poll at 10 records.
        kafkaConfigs.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        kafkaConfigs.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        kafkaConfigs.put("max.poll.records", "10");
        kafkaConfigs.put("group.id", GROUP_NAME);
        // With auto commit off, offsets only advance through commit in doReceive and commitSync in
        // the rebalance listener.
        kafkaConfigs.put("enable.auto.commit", false);
    }

    @Override
    public void run() {
        Thread.currentThread().setName("KafkaConsumer");
        // Blocks until the REST subscription returns a non-empty result, sleeping five minutes
        // between failures, so nothing below runs before that.
        subscribeInv();
        initConfig();
        consumer = getConsumer();
        LOGGER.warn("Begin to create new RHM kafka");
        // A null consumer from the first attempt is retried twice more, five seconds apart.
        consumer = getConsumerIfNull(consumer);
        LOGGER.warn("Create new RHM kafka success ");
        // If every attempt failed, run ends and nothing is consumed.
        if (Objects.isNull(consumer)) {
            return;
        }

        // A failed subscription is only logged; doReceive is still entered.
        try {
            subscribeTopic(Collections.singletonList(INV_TOPIC));
        } catch (MqException e) {
            LOGGER.error("KafkaConsumer occur some exception while subscribe topic : {}", e.getMessage());
        }

        // Never returns; this thread stays in the poll loop.
        doReceive();
    }

    private void subscribeInv() {
        LOGGER.warn("Begin to subscribeInv");
        subscribeAndGetTopicName();
    }

    private String subscribeAndGetTopicName() {
        LOGGER.warn("Begin to subscribeAndGetTopicName");
        List<SubscribeInv> subscribeInvs = getParameters();
        String topicName;
        // The empty default passed below means a failed call returns an empty name, which keeps
        // the loop going.
        do {
            topicName = SubscribeInv.subscribeAndGetTopicName("",
                    JsonUtil.toJson(subscribeInvs));
            if (StringUtils.isEmpty(topicName)) {
                LOGGER.warn("subscribeAndGetTopicName failed");
                this.sleep(SUBSCRIBE_DELAY);
            }
        } while (StringUtils.isEmpty(topicName));

        return topicName;
    }

    /**
     * Builds the single subscription item: NE resources with isRes true and the three area
     * properties; owner stays at its ANLY default. notRelatedRecord filters incoming messages on
     * these same values.
     */
    private List<SubscribeInv> getParameters() {
        List<SubscribeInv> result = Lists.newArrayListWithCapacity(1);

        SubscribeInv subscribeInv = new SubscribeInv();
        result.add(subscribeInv);

        subscribeInv.setResType("NE");
        subscribeInv.setRes(true);
        subscribeInv.setPropertys(Sets.newHashSet("area1", "area2", "area3"));

        return result;
    }

    private void doReceive() {
        // 死循环不停地从broker中拉取消息
        while (true) {
            // Reset every iteration, so a sync is requested only for the batch that held a related
            // record.
            boolean needBatchSyncTask = false;
            try {
                // Passes MAX_POLL_INTERVAL_MS to poll.
                IConsumerRecords<String, String> records = consumer.poll(MAX_POLL_INTERVAL_MS);
                if (records.count() > 0) {
                    LOGGER.warn("RHM consumer records size = {}!", records.count());
                }
                // An empty batch sleeps five seconds and skips the commit.
                if (records.isEmpty()) {
                    this.sleep(SLEEP_TIME);
                    continue;
                }
                List<IConsumerRecord<String, String>> recordsList = records.records();

                for (IConsumerRecord<String, String> record : recordsList) {
                    if (record.value() != null) {
                        // Only the first 300 characters are logged: a 1000-character value logs
                        // characters 0 to 299, a 120-character value logs whole.
                        int length = record.value().length();
                        LOGGER.warn("{} RHM topic:{} data: offset ={}, key = {}, value = \n {}",
                                Thread.currentThread().getName(), record.topic(), record.offset(), record.key(),
                                record.value().substring(0, Math.min(length, SUB_STRING_LENGTH)));
                    }
                    // Stores the offset after this record, the next one to read: offset 41 on
                    // partition 0 stores 42. Later records overwrite earlier ones per partition.
                    currentOffsets.put(new TopicPartition(record.topic(), record.partition()),
                            new OffsetAndMetadata(record.offset() + 1));
                    // Any exception from parsing or checking one record is logged and skipped, so
                    // the rest of the batch is still handled and committed.
                    try {
                        if (!notRelatedRecord(record.value())) {
                            needBatchSyncTask = true;
                            LOGGER.warn("[Invoke batchSyncTask]");
                        }
                    } catch (Exception e) {
                        LOGGER.error("KafkaConsumer skip unparsable record, offset = {}, exception is {}",
                                record.offset(), e.getMessage());
                    }
                }
                // Commits after the whole batch, so a failure earlier in the outer try leaves the
                // batch uncommitted.
                consumer.commit();
            } catch (Exception e) {
                LOGGER.error("KafkaConsumer occur some exception,exception is {}", e.getMessage());
            }
            // Outside the try, so the pipes are still offered when a related record was seen and
            // the commit afterwards threw.
            if (needBatchSyncTask) {
                SyncQueue.getInstance().offer("LocationPipe");
                SyncQueue.getInstance().offer("CityPipe");
            }
        }
    }

    /**
     * Returns false only for a message with owner ANLY, resType NE, a non-empty values list and at
     * least one of area1, area2 or area3 as a key of its first entry; null and everything else
     * give true.
     */
    private boolean notRelatedRecord(String msg) {
        if (msg == null) {
            return true;
        }

        MessageMoulde messageMoulde = JsonUtil.fromJson(msg, MessageMoulde.class);
        // String.valueOf turns a null owner or resType into the text null, which fails the
        // comparison and marks the record unrelated.
        if (!"ANLY".equals(String.valueOf(messageMoulde.getOwner()))
                || !"NE".equals(String.valueOf(messageMoulde.getResType()))
                || messageMoulde.getValues().size() <= 0) {
            return true;
        }

        // Only the first entry of values is inspected; keys in later entries are ignored.
        return !messageMoulde.getValues().get(0).containsKey("area1")
                && !messageMoulde.getValues().get(0).containsKey("area2")
                && !messageMoulde.getValues().get(0).containsKey("area3");

    }

    /**
     * An interrupt only cuts the wait short and is logged; the caller carries on as if the full
     * time had passed.
     */
    private void sleep(long consumeDelay) {
        try {
            Thread.sleep(consumeDelay);
        } catch (InterruptedException e) {
            LOGGER.info("sleep interruptedException");
        }
    }

    private void subscribeTopic(List<String> topicNames) throws MqException {
        // 设置消费者需要监听的topic
        consumer.subscribe(topicNames, new IConsumerRebalanceListener() {
            // Commits every offset gathered in currentOffsets, which holds all partitions seen so
            // far, not only the revoked ones.
            @Override
            public void onPartitionsRevoked(Collection<TopicPartition> collection) {
                // 分区和消费者的对应关系在这时候会被移除，在这里提交偏移量。
                consumer.commitSync(currentOffsets);
            }

            @Override
            public void onPartitionsAssigned(Collection<TopicPartition> collection) {
            }
        });
        topicNames.forEach(topic -> LOGGER.warn("[subscribed topic:{}]", topic));
    }

    /**
     * Loops while the consumer is null and retries remain: with MAX_RETRY_TIMES 2, a failing
     * factory is called twice here after five-second sleeps, then null is returned.
     */
    private IConsumer<String, String> getConsumerIfNull(IConsumer<String, String> iConsumer) {
        IConsumer<String, String> retryIConsumer = iConsumer;
        int maxRetryTimes = MAX_RETRY_TIMES;
        while (retryIConsumer == null && maxRetryTimes > 0) {
            maxRetryTimes--;
            try {
                this.sleep(SLEEP_TIME);
            } finally {
                // Inside finally, so a new consumer is requested after each sleep whether or not
                // the sleep completes.
                retryIConsumer = getConsumer();
                LOGGER.info("try to getConsumer!");
            }
        }

        return retryIConsumer;
    }

    /**
     * Returns a raw IConsumer built from kafkaConfigs; the unchecked assignment to
     * IConsumer<String, String> relies on the string deserializers set in initConfig.
     */
    @SuppressWarnings("unchecked")
    private IConsumer getConsumer() {
        LOGGER.info("begin getUpdateRegionConsumer.");
        return ConsumerFactory.getInstance().getConsumer(kafkaConfigs);
    }

    public Map<String, List<String>> getGroupId2TopicNames() {
        return groupId2TopicNames;
    }

    public void setGroupId2TopicNames(Map<String, List<String>> groupId2TopicNames) {
        this.groupId2TopicNames = groupId2TopicNames;
    }

    private Map<String, List<String>> groupId2TopicNames;
}
