package com.huawei.nce.ring.model.dto;

import lombok.Getter;

/**
 * Answer of an inventory business call: code 0 success, other codes failure, with a message and
 * an optional result.
 *
 * @param <T> result type
 */
@Getter
public class OssResponse<T> {
    private final int code;

    private final String message;

    private final T t;

    public OssResponse(int code, String message) {
        this(code, message, null);
    }

    public OssResponse(int code, String message, T t) {
        this.code = code;
        this.message = message;
        this.t = t;
    }

    @Override
    public String toString() {
        return "OssResponse{code=" + code + ", message=" + message + ", t=" + t + "}";
    }
}
