/*
 * Stand-in for the platform's message-bus client API (com.huawei.cloudsop.mq.exception), served by the in-memory broker stubs.mq.Broker.
 * Only the members the project calls.
 */
package com.huawei.cloudsop.mq.exception;

/** Failure of a message-bus call. */
public class MqException extends Exception {
    private static final long serialVersionUID = 1L;

    public MqException(String message) {
        super(message);
    }
}
