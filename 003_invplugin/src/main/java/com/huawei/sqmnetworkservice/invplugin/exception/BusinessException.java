/*
 * Unchecked exception carrying a message, a cause or both, so that callers need not declare it
 * when they throw it.
 */
package com.huawei.sqmnetworkservice.invplugin.exception;

public class BusinessException extends RuntimeException {
    private static final long serialVersionUID = 152996036871187270L;

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(Throwable cause) {
        super(cause);
    }

    public BusinessException(String message, Throwable cause) {
        super(message, cause);
    }

}
