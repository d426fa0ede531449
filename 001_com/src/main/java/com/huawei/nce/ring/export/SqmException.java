/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.huawei.nce.ring.export;

public class SqmException extends RuntimeException {

    private static final long serialVersionUID = -6509694170385276347L;

    public SqmException(String message) {
        super(message);
    }
}
