/*
 * Stand-in for the platform's log interface (com.huawei.bsp.log.OssLog). Handed on to slf4j through OssLogFactory.
 */
package com.huawei.bsp.log;

public interface OssLog {
    void trace(String msg, Object... args);

    void debug(String msg, Object... args);

    void info(String msg, Object... args);

    void warn(String msg, Object... args);

    void error(String msg, Object... args);

    void error(String msg, Throwable t);

    void warn(String msg, Throwable t);

    void info(String msg, Throwable t);

    void debug(String msg, Throwable t);

    boolean isTraceEnabled();

    boolean isDebugEnabled();

    boolean isInfoEnabled();
}
