/*
 * Stand-in for the CBB operation-log level (com.misara.cbb.common.log.LogLevel).
 */
package com.misara.cbb.common.log;

public enum LogLevel {
    MINOR, WARNING
}
