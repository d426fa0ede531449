/*
 * Stand-in support: the common body of the platform logger stand-ins (com.huawei.bsp.log, com.misara.cbb.common.log,
 * com.huawei.nce.analyzer.util). Every call is handed on to slf4j; "{}" place holders and a trailing Throwable
 * work as in slf4j.
 */
package stubs.log;

import org.slf4j.LoggerFactory;

public class Slf4jLog {
    private final org.slf4j.Logger delegate;

    public Slf4jLog(String name) {
        this.delegate = LoggerFactory.getLogger(name);
    }

    public void trace(String msg, Object... args) {
        delegate.trace(msg, args);
    }

    public void debug(String msg, Object... args) {
        delegate.debug(msg, args);
    }

    public void info(String msg, Object... args) {
        delegate.info(msg, args);
    }

    public void warn(String msg, Object... args) {
        delegate.warn(msg, args);
    }

    public void error(String msg, Object... args) {
        delegate.error(msg, args);
    }

    public void error(String msg, Throwable t) {
        delegate.error(msg, t);
    }

    public void warn(String msg, Throwable t) {
        delegate.warn(msg, t);
    }

    public void info(String msg, Throwable t) {
        delegate.info(msg, t);
    }

    public void debug(String msg, Throwable t) {
        delegate.debug(msg, t);
    }

    public boolean isTraceEnabled() {
        return delegate.isTraceEnabled();
    }

    public boolean isDebugEnabled() {
        return delegate.isDebugEnabled();
    }

    public boolean isInfoEnabled() {
        return delegate.isInfoEnabled();
    }
}
