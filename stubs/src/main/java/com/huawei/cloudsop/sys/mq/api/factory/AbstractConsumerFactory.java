/*
 * Stand-in for the platform's message-bus client API (com.huawei.cloudsop.sys.mq.api), served by the in-memory broker stubs.mq.Broker.
 * Only the members the project calls.
 */
package com.huawei.cloudsop.sys.mq.api.factory;

import com.huawei.cloudsop.sys.mq.api.consumer.IConsumer;

import java.util.Map;

public abstract class AbstractConsumerFactory {
    /**
     * @param mqName name of the message service (there is one in-memory broker, so every name reaches it)
     * @param configs consumer settings
     */
    public abstract <K, V> IConsumer<K, V> getConsumer(String mqName, Map<String, Object> configs);
}
