/*
 * Stand-in for the platform's message-bus client API (com.huawei.cloudsop.mq.api), served by the in-memory broker stubs.mq.Broker.
 * Only the members the project calls.
 */
package com.huawei.cloudsop.mq.api.common;

/** Where a sent record was stored. */
public interface IRecordMetadata {
    String topic();

    int partition();

    long offset();
}
