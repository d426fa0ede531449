/*
 * Stand-in for the platform's logger factory (com.huawei.bsp.log.OssLogFactory). Loggers hand on to slf4j.
 */
package com.huawei.bsp.log;

import stubs.log.Slf4jLog;

public final class OssLogFactory {
    private OssLogFactory() {
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Slf4jLogger(clazz.getName());
    }

    private static final class Slf4jLogger extends Slf4jLog implements Logger {
        Slf4jLogger(String name) {
            super(name);
        }
    }
}
