/*
 * Unchecked exception that carries only a message string.
 */
package com.huawei.sqmnetworkservice.invplugin.exception;

public class FailedRequestException extends RuntimeException{

    private static final long serialVersionUID = -5368919243463364724L;

    public FailedRequestException(String message) {
        super(message);
    }
}
