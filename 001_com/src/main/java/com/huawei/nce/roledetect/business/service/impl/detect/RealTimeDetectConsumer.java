/*
 * Listens on a message bus for node-added events, optionally collects device configuration, then
 * recalculates roles. run subscribes to node changes until a topic name comes back, then
 * configures and obtains a consumer and subscribes it to that topic. doReceive then loops until
 * the thread is interrupted. Each round drains all available records and keeps device ids from add
 * events owned by "DM". It hands them to detectIfNewDevAdded, which waits for data, picks full or
 * incremental detection and refreshes the cache on success. Offsets are committed manually.
 */
package com.huawei.nce.roledetect.business.service.impl.detect;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.sys.mq.api.common.TopicPartition;
import com.huawei.cloudsop.sys.mq.api.consumer.IConsumer;
import com.huawei.cloudsop.sys.mq.api.consumer.IConsumerRebalanceListener;
import com.huawei.cloudsop.sys.mq.api.consumer.IConsumerRecord;
import com.huawei.cloudsop.sys.mq.api.consumer.IConsumerRecords;
import com.huawei.cloudsop.sys.mq.api.consumer.OffsetAndMetadata;
import com.huawei.cloudsop.sys.mq.api.factory.AbstractConsumerFactory;
import com.huawei.cloudsop.sys.mq.api.factory.ConsumerFactory;
import com.huawei.sqmnetworkservice.invplugin.framework.exception.AnlyServiceException;
import com.huawei.nce.analyzer.util.JsonUtils;
import com.huawei.nce.roledetect.business.model.SubscribeModule;
import com.huawei.nce.roledetect.business.model.SubscribeValue;
import com.huawei.nce.roledetect.business.service.impl.RoleDataService;
import com.huawei.nce.roledetect.business.service.impl.RoleDetectEnableService;
import com.huawei.nce.roledetect.necollect.model.RealTimeCollectTaskParam;
import com.huawei.nce.roledetect.necollect.model.RealTimeCollectTaskParameter;
import com.huawei.nce.roledetect.necollect.model.RealTimeTaskResponse;
import com.sqm.cbb.common.api.RestSender;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 对接消息总线，若检测到有新增设备时进行数据采集，完成后进行角色计算
 *
 */
@Component
public class RealTimeDetectConsumer implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(RealTimeDetectConsumer.class);

    // Kafka组名
    private static final String GROUP_NAME = "RHM_ROLE_DETECT";
    // 拉取消息的超时时间(毫秒)
    private static final int MAX_POLL_INTERVAL_MS = 10000;
    // 获取结果时的休眠时间(毫秒)-获取消息队列
    private static final long CONSUME_DELAY = 10000;
    /**
     * Default wait in milliseconds before detection when no collection task is sent;
     * roledetect.realtime.detect.delay.ms overrides it.
     */
    private static final long DETECT_DELAY = 30000;
    // 等待采集完成的延时
    private static final long COLLECT_DELAY = 200000;
    /**
     * Pause in milliseconds between failed subscription attempts: 300000 ms is five minutes.
     */
    private static final int SUBSCRIBE_DELAY = 300000;
    // 采集设备总数阈值
    private static final int MAX_COLLECT_DEVICE_NUM = 10;

    // 消息来源
    private static final String OWNER = "DM";
    // 所需订阅的元素类型
    private static final String RESTYPE = "Node";
    // 属性名
    private static final String NE_ID = "res_ins_id";
    // 增加设备动作
    private static final String ADD_NEW_DEVICE_ACTION = "add";

    // 消息总线服务名
    private static final String RHM_KAFKA_MQ_NAME = "MessagingBrokeService";

    /**
     * Relative REST path of the real-time collection service that startCollectCfg posts to.
     */
    private static final String COLLECT_RESTFUL_URL = "/rest/anlydiagnoseservice/v1/collect/real-time/create";

    // kafka消息配置
    private final Map<String, Object> kafkaConfigs = new HashMap<>();
    /**
     * Next offset to commit for each partition, which is the last record's offset plus one.
     * doReceive fills it, and the rebalance listener commits it synchronously when partitions are
     * revoked.
     */
    private final Map<TopicPartition, OffsetAndMetadata> currentOffsets = new HashMap<>();

    /**
     * Set in run, and replaced in doReceive only through getConsumerIfNull; the rebalance listener
     * uses the same field.
     */
    private IConsumer<String, String> consumer;
    // 组名对应的订阅主题列表
    private Map<String,List<String>> groupId2TopicNames;

    @Autowired
    private RoleDataService roleDataService;

    @Autowired
    private RoleDetectEnableService roleDetectEnableService;

    @Autowired
    private DetectServiceMgr detectServiceMgr;

    // 开启实时订阅
    private void subscribeInv() {
        // Builds a one-entry map from GROUP_NAME to the single subscribed topic; run reads it back
        // under the same key.
        Map<String, List<String>> roleDetectTopicMap = new HashMap<>();

        List<String> roleDetectTopics = new ArrayList<>();
        roleDetectTopics.add(subscribeAndGetTopicName());
        roleDetectTopicMap.put(GROUP_NAME, roleDetectTopics);

        setGroupId2TopicNames(roleDetectTopicMap);
    }

    // 订阅接口，直到成功订阅为止
    private String subscribeAndGetTopicName() {
        List<SubscribeModule> subScribeMoudles = new ArrayList<>();
        SubscribeModule subscribeModule = constructSubScribeEntity();
        subScribeMoudles.add(subscribeModule);

        String topicName;
        // Blocks until a non-empty topic name comes back, or until the thread is interrupted; in
        // that case the returned name may be empty.
        do {
            topicName = SubscribeModule.subscribeAndGetTopicName("", JsonUtils.toJson(subScribeMoudles));
            if (StringUtils.isEmpty(topicName)) {
                sleep(SUBSCRIBE_DELAY);
            }
        } while (StringUtils.isEmpty(topicName) && !Thread.currentThread().isInterrupted());
        return topicName;
    }

    /**
     * Requests resource changes for Node and only the res_ins_id property, the key that
     * filteredAddedDev later reads from each value.
     */
    private SubscribeModule constructSubScribeEntity() {
        SubscribeModule subscribeModule = new SubscribeModule();
        subscribeModule.setRes(true);
        subscribeModule.setResType(RESTYPE);
        // set subscribe property
        List<String> columnNames = new ArrayList<>();
        columnNames.add(NE_ID);
        subscribeModule.setPropertys(new HashSet<>(columnNames));
        return subscribeModule;
    }

    // 处理接收到订阅消息
    private void doReceive() {
        // Reused across rounds and emptied in finally, so every round starts with an empty batch,
        // whether it succeeded, threw or hit continue.
        List<IConsumerRecord<String, String>> totalDevs = new ArrayList<>();
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // Polls with a 10000 ms timeout; an empty batch adds another 10 second sleep
                // before the next poll.
                IConsumerRecords<String, String> records = consumer.poll(MAX_POLL_INTERVAL_MS);
                if (records.isEmpty()) {
                    // kafka无数据，休眠
                    sleep(CONSUME_DELAY);
                    continue;
                }

                // Keeps polling until a poll returns nothing, so one detection covers every record
                // available now. If max.poll.records caps each poll at 10, 25 queued records take
                // polls of 10, 10 and 5, then one empty poll.
                while (records.count() != 0) {
                    // 持续拉取直到无数据，合并到计算集中
                    totalDevs.addAll(records.records());
                    for (IConsumerRecord<String, String> record : records.records()) {
                        // Stores offset plus one, the position of the next record to read, as
                        // committed offsets are expected to be.
                        currentOffsets.put(new TopicPartition(record.topic(), record.partition()),
                                new OffsetAndMetadata(record.offset() + 1));
                    }
                    records = consumer.poll(MAX_POLL_INTERVAL_MS);
                }

                LOGGER.info("-------Kafka receives {} records-------", totalDevs.size());

                List<String> addedDevs = filteredAddedDev(totalDevs);
                LOGGER.info("added device num : {}", addedDevs.size());

                // 若拉取到有新增资源，则进行角色计算
                if (addedDevs.isEmpty()) {
                    LOGGER.info("----------No added dev-----------");
                    continue;
                }

                detectIfNewDevAdded(addedDevs);
                // Runs only when detectIfNewDevAdded returns without throwing; an
                // AnlyServiceException leaves the batch uncommitted.
                consumer.commit();
            } catch (AnlyServiceException e) {
                LOGGER.error("RHM consumer doReceive error.", e);
                // 捕获异常后，先sleep，并在consumer为空时重新获取
                sleep(CONSUME_DELAY);
                // A non-null consumer is kept as it is; only a null one is fetched again.
                consumer = getConsumerIfNull(consumer);
            } finally {
                totalDevs.clear();
            }
        }
    }

    // 过滤新增设备
    private List<String> filteredAddedDev(List<IConsumerRecord<String, String>> records) {
        List<String> addedDevs = new ArrayList<>();
        for (IConsumerRecord<String, String> record : records) {
            // 将接收到kafka消息转化为对象
            SubscribeValue subscribeValue = JsonUtils.fromJson(record.value(), SubscribeValue.class);
            // Example: a record with owner "DM", resType "Node", action "add" and values
            // [{res_ins_id: n1}] adds n1. Only the first entry of values is read.
            if (OWNER.equals(subscribeValue.getOwner()) && RESTYPE.equals(subscribeValue.getResType())
                    && ADD_NEW_DEVICE_ACTION.equals(subscribeValue.getAction())
                    && subscribeValue.getValues() != null && !subscribeValue.getValues().isEmpty()) {
                // 从结果中抽取所需要的数据
                addedDevs.add(subscribeValue.getValues().get(0).get(NE_ID));
            }
        }
        return addedDevs;
    }

    /**
     * 若检测到有新增设备
     * 1.数据采集（AI解析且新增设备数不超过阈值时）（正则解析不采集）
     * 2.AI解析需要用于采集，正则不需要用于采集
     * 3.计算新增设备角色，若存在解析算法切换，则计算所有设备
     * @param newAddedDev : 新增设备
     * @throws AnlyServiceException : 接口异常
     */
    private void detectIfNewDevAdded(List<String> newAddedDev) throws AnlyServiceException {
        // Collection applies only with the AI type and at most 10 new devices. With 11 devices it
        // is skipped and the shorter detect delay is used.
        boolean isCollect = isNeedCollect(newAddedDev);
        if (isCollect) {
            List<RealTimeCollectTaskParameter> devicesNeedToBeCollected = constructCollectedDevs(newAddedDev);
            // If posting the collection task fails, neither wait runs and detection starts at
            // once.
            if (startCollectCfg(devicesNeedToBeCollected)) {
                // 采集完毕后再计算新增设备角色
                LOGGER.info("wait 5 min to collect");
                // Defaults to 200000 ms; roledetect.realtime.collect.delay.ms overrides it.
                sleep(Long.getLong("roledetect.realtime.collect.delay.ms", COLLECT_DELAY));
                LOGGER.info("collect complete");
            }
        } else {
            // 等待数据就位
            sleep(Long.getLong("roledetect.realtime.detect.delay.ms", DETECT_DELAY));
        }

        String type = roleDetectEnableService.getEnabledDetectType();
        String effectiveDetectTypeCache = roleDataService.getEffectiveDetectTypeCache();
        // A difference from the type held in roleDataService's effective-type cache means the
        // algorithm was switched, so all devices are detected again.
        boolean detectTypeChanged = !type.equals(effectiveDetectTypeCache);

        DetectResult detectResult;
        if (detectTypeChanged) {
            LOGGER.info("detect all nodes");
            detectResult = detectServiceMgr.detect(true);
        } else {
            LOGGER.info("detect added nodes");
            // Works from the inventory rather than from the ids in newAddedDev, so a device not
            // yet in the inventory is left for a later round.
            detectResult = detectServiceMgr.recalculateIfNewDevAdded();
        }

        // A failed result is neither logged nor retried here, and the caller still commits the
        // batch.
        if (detectResult.isSucc()) {
            roleDataService.refreshCache(true);
        }
    }

    private boolean isNeedCollect(List<String> newAddedDev) {
        String type = roleDetectEnableService.getEnabledDetectType();
        if (Objects.equals(type, "RoleDetectTypeAI")) {
            return newAddedDev.size() <= MAX_COLLECT_DEVICE_NUM;
        }

        return false;
    }

    private List<RealTimeCollectTaskParameter> constructCollectedDevs(List<String> newAddedDev) {
        List<RealTimeCollectTaskParameter> devicesNeedToBeCollected = new ArrayList<>();
        for (String devId : newAddedDev) {
            RealTimeCollectTaskParameter parameter = new RealTimeCollectTaskParameter();
            parameter.setDeviceId(devId);
            parameter.setDataType(RealTimeCollectTaskParameter.DataTypeEnum.CONFIG);
            devicesNeedToBeCollected.add(parameter);
        }

        return devicesNeedToBeCollected;
    }

    /**
     * 发送配置采集任务
     * @return 是否发送成功
     */
    private boolean startCollectCfg(List<RealTimeCollectTaskParameter> devicesNeedToBeCollected) {
        // Only a ServiceException counts as failure; the response is not inspected, so any
        // returned response counts as success.
        try {
            RealTimeCollectTaskParam realTimeCollectTaskParam = new RealTimeCollectTaskParam();
            realTimeCollectTaskParam.setRealTimeCollectTasks(devicesNeedToBeCollected);
            RestSender.postParamWithBody(COLLECT_RESTFUL_URL, realTimeCollectTaskParam,
                    RealTimeTaskResponse.class);
            LOGGER.info("send collect task success");
            return true;
        } catch (ServiceException e) {
            LOGGER.error("send collect task failed");
            return false;
        }
    }

    // 获取Consumer，获取不到时阻塞重试
    private IConsumer<String, String> getConsumerIfNull(IConsumer<String, String> consumerParam) {
        IConsumer<String, String> tempConsumer = consumerParam;
        // A non-null argument is returned at once. Otherwise it sleeps 10 seconds and asks the
        // factory again, until it gets a consumer or the thread is interrupted; in the interrupted
        // case null may be returned.
        while (tempConsumer == null && !Thread.currentThread().isInterrupted()) {
            try {
                sleep(CONSUME_DELAY);
            } finally {
                tempConsumer = getConsumer();
                LOGGER.info("try to getConsumer!");
            }
        }
        return tempConsumer;
    }

    // 获取消息队列
    private IConsumer<String, String> getConsumer() {
        LOGGER.info("begin getUpdateRegionConsumer.");
        AbstractConsumerFactory instance = ConsumerFactory.getInstance();
        // Reads kafkaConfigs, so initConfig must run first; run calls it before the first
        // getConsumer.
        return instance.getConsumer(RHM_KAFKA_MQ_NAME, kafkaConfigs);
    }

    // 休眠
    private void sleep(long consumeDelay) {
        try {
            Thread.sleep(consumeDelay);
        } catch (InterruptedException e) {
            // Swallows the exception but sets the interrupt flag again, so loops that test
            // isInterrupted end on their next check.
            LOGGER.info("sleep interruptedException:", e);
            Thread.currentThread().interrupt();
        }
    }

    // 初始化配置
    private void initConfig() {
        kafkaConfigs.put("key.deserializer","org.apache.kafka.common.serialization.StringDeserializer");
        kafkaConfigs.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        // Caps each poll at 10 records, which sets how many polls doReceive needs to drain a
        // backlog.
        kafkaConfigs.put("max.poll.records", "10");
        // 角色分析自己的组名
        kafkaConfigs.put("group.id", GROUP_NAME);
        // 设置消费模式offset不自动管理,防止消息丢失
        kafkaConfigs.put("enable.auto.commit", false);
    }

    // 订阅kafka
    private void subscribeTopic(List<String> topicNames) {
        // On revocation the tracked offsets are committed synchronously, so the next owner of
        // those partitions starts after the records already read.
        consumer.subscribe(topicNames, new IConsumerRebalanceListener() {
            @Override
            public void onPartitionsRevoked(Collection<TopicPartition> collection) {
                consumer.commitSync(currentOffsets);
            }

            @Override
            public void onPartitionsAssigned(Collection<TopicPartition> collection) {
                LOGGER.debug(collection.toString());
            }
        });
    }

    @Override
    public void run() {
        try {
            // 开启实时订阅流程
            subscribeInv();

            // 确定订阅的Topic列表
            List<String> topicNames = groupId2TopicNames.get(GROUP_NAME);
            // The single-element list built in subscribeInv.
            LOGGER.info("TopicNames: {}", topicNames.toString());

            // 初始化Kafka配置
            initConfig();

            // 获取新的Kafka Consumer
            consumer = getConsumer();
            LOGGER.warn("Begin to create new RHM kafka  [{}]  : topic [{}]", GROUP_NAME, topicNames);

            // 获取Consumer，进入消费
            consumer = getConsumerIfNull(consumer);
            // Interrupted while subscribing or waiting for a consumer: the service is stopping.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            LOGGER.warn("Create new RHM kafka [{}] success : topic [{}]", GROUP_NAME, topicNames);

            // 订阅Kafka
            subscribeTopic(topicNames);

            // 接收Kafka消息
            doReceive();
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    public Map<String, List<String>> getGroupId2TopicNames() {
        return groupId2TopicNames;
    }

    public void setGroupId2TopicNames(Map<String, List<String>> groupId2TopicNames) {
        this.groupId2TopicNames = groupId2TopicNames;
    }
}
