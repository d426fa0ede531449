/*
 * Stand-in for the analyzer common logger factory (com.huawei.nce.analyzer.util.LoggerFactory). Handed on to slf4j.
 */
package com.huawei.nce.analyzer.util;

public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getName());
    }
}
