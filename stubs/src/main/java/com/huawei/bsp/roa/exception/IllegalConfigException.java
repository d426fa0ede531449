/*
 * Stand-in for the platform REST framework's configuration error (com.huawei.bsp.roa.exception.IllegalConfigException),
 * an unchecked exception.
 */
package com.huawei.bsp.roa.exception;

public class IllegalConfigException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public IllegalConfigException(String message) {
        super(message);
    }
}
