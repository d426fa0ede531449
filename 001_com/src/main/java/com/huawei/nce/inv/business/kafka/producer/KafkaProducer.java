/*
 * Serializes an inventory message to JSON and publishes it asynchronously to one fixed topic. send
 * first obtains a producer from ProducerFactory, retrying with a pause between attempts, then
 * builds a record and sends it with a ProducerCallback that logs the delivery outcome. The
 * producer field is kept on the instance, so once obtained it is reused by later calls and the
 * retry loop is skipped.
 */
package com.huawei.nce.inv.business.kafka.producer;

import com.huawei.cloudsop.mq.api.common.IRecordMetadata;
import com.huawei.cloudsop.mq.api.factory.ProducerFactory;
import com.huawei.cloudsop.mq.api.producer.IProducer;
import com.huawei.cloudsop.mq.api.producer.IProducerCallback;
import com.huawei.cloudsop.mq.api.producer.IProducerRecord;
import com.huawei.cloudsop.mq.exception.MqException;
import com.huawei.sqmnetworkservice.invplugin.exception.BusinessException;
import com.huawei.nce.ring.model.dto.InvDataMsg;
import com.misara.cbb.common.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("kafkaProducer")
public class KafkaProducer {
    private static final Logger LOGGER = LoggerFactory.getLogger(KafkaProducer.class);

    private static final String TOPIC_NAME = "NCE_Anly_Inv_Raw";

    /**
     * Both key and value use string serializers, matching the IProducer<String,String> type the
     * factory result is cast to.
     */
    private static final Map<String,Object> CONFIGS = new HashMap<>();

    /**
     * Together with MAX_SLEEP_TIME this bounds the wait for a producer at 120 × 5000 ms, so one
     * send can block for up to 600 seconds.
     */
    private static final int MAX_TIMES = 120;

    private static final int MAX_SLEEP_TIME = 5000;

    private IProducer<String,String> producer;

    static {
        CONFIGS.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        CONFIGS.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
    }

    public void send(InvDataMsg invDataMsg) {

        LOGGER.warn("start to send kafka message, msg is {}", invDataMsg.toString());
        // retry until a producer is available or the attempts run out
        for (int times = MAX_TIMES; producer == null && times > 0; times--) {
            producer = (IProducer<String, String>) ProducerFactory.getInstance().getProducer(CONFIGS);
            // The pause runs after every attempt, including a successful one, so the first send
            // always waits at least 5 seconds.
            sleep(MAX_SLEEP_TIME);
        }

        if (producer == null) {
            // Reached only after all 120 attempts return null; the message is then not sent and
            // the caller gets the exception.
            throw new BusinessException("fail to get Producer, topic is " + TOPIC_NAME);
        }

        IProducerRecord<String, String> oneRecord = ProducerFactory
                .getInstance()
                .createProducerRecord(TOPIC_NAME, JsonUtil.toJson(invDataMsg));
        try {
            // Delivery is asynchronous: broker-side results arrive in ProducerCallback, while an
            // MqException raised here is only logged and not passed to the caller.
            producer.send(oneRecord, new ProducerCallback(oneRecord));
        } catch (MqException e) {
            LOGGER.error("fail to send kafka msg", e);
        }
    }

    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            // An interruption is logged and swallowed, so the retry loop carries on with its next
            // attempt.
            LOGGER.warn("sleep error", e);
        }
    }

    static final class ProducerCallback extends IProducerCallback<String, String> {
        private static final Logger LOGGER = LoggerFactory.getLogger(KafkaProducer.class);

        private ProducerCallback(IProducerRecord<String, String> record) {
            super(record);
        }

        @Override
        public void onCompletion(IRecordMetadata iRecordMetadata, Exception e, IProducerRecord iProducerRecord) {
            // A non-null exception means the send failed; otherwise the metadata supplies the
            // offset and partition that are logged.
            if(e != null) {
                LOGGER.error("fail to send kafka msg", e);
            } else {
                LOGGER.warn(" success to send kafka message, topic is {}, offset is {} , partition is {}",
                        iProducerRecord.topic(), iRecordMetadata.offset(), iRecordMetadata.partition());
            }
        }
    }
}
