/*
 * Stand-in for the platform's message-bus client API (com.huawei.cloudsop.sys.mq.api), served by the in-memory broker stubs.mq.Broker.
 * Only the members the project calls.
 */
package com.huawei.cloudsop.sys.mq.api.consumer;

/** The next offset to read of a partition, as committed by a consumer. */
public final class OffsetAndMetadata {
    private final long offset;

    public OffsetAndMetadata(long offset) {
        this.offset = offset;
    }

    public long offset() {
        return offset;
    }

    @Override
    public String toString() {
        return "OffsetAndMetadata{offset=" + offset + "}";
    }
}
