/*
 * Stand-in for the analyzer common logger (com.huawei.nce.analyzer.util.Logger). Handed on to slf4j.
 */
package com.huawei.nce.analyzer.util;

import stubs.log.Slf4jLog;

public class Logger extends Slf4jLog {
    Logger(String name) {
        super(name);
    }
}
