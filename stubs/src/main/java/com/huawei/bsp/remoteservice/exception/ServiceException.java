/*
 * Stand-in for the platform's checked service exception (com.huawei.bsp remoteservice). Only the members the project calls.
 */
package com.huawei.bsp.remoteservice.exception;

public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    private String id = "framwork.remote.SystemError";

    private int httpCode = 500;

    private Object[] exceptionArgs;

    public ServiceException() {
        super();
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public ServiceException(String message, int httpCode) {
        super(message);
        this.httpCode = httpCode;
    }

    public ServiceException(String id, String message) {
        super(message);
        this.id = id;
    }

    public ServiceException(String id, String message, Throwable cause) {
        super(message, cause);
        this.id = id;
    }

    public ServiceException(String id, String message, Object... args) {
        this(id, message, null, args);
    }

    public ServiceException(String id, String message, Throwable cause, Object... args) {
        super(message, cause);
        this.id = id;
        this.exceptionArgs = args;
    }

    public String getId() {
        return id;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public Object[] getExceptionArgs() {
        return exceptionArgs;
    }

    public void setExceptionArgs(Object[] exceptionArgs) {
        this.exceptionArgs = exceptionArgs;
    }
}
