/*
 * Stand-in for the call-chain tracing library's manager (com.huawei.talc.impl.TalcMgr). Tracing is on unless setting
 * talc.enabled is false. A span keeps the caller's trace id (a new one when absent), gets a new span id with the
 * caller's span as parent, is the current thread's context while it runs, and is recorded as one line on the slf4j
 * logger "talc" when it ends.
 */
package com.huawei.talc.impl;

import com.huawei.talc.api.AppPoint;
import com.huawei.talc.api.Tracker;
import com.huawei.talc.api.TrackerContext;
import com.huawei.talc.api.TrackerManager;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import stubs.Settings;

public final class TalcMgr implements TrackerManager {
    private static final Logger SPAN_LOG = LoggerFactory.getLogger("talc");

    private static final TalcMgr INSTANCE = new TalcMgr();

    private final ThreadLocal<Object> threadLocal = new ThreadLocal<>();

    private TalcMgr() {
    }

    public static TalcMgr getInstance() {
        return INSTANCE;
    }

    /** The current thread's trace context (a TalcThreadCtxExchange), null outside a span. */
    public ThreadLocal<Object> getThreadLocal() {
        return threadLocal;
    }

    @Override
    public Tracker createTracker(boolean client) {
        return new SpanTracker(client);
    }

    @Override
    public boolean enableTracker() {
        return Boolean.parseBoolean(Settings.get("talc.enabled", "true"));
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private final class SpanTracker implements Tracker {
        private final boolean client;

        private TalcThreadCtxExchange span;

        private AppPoint appPoint;

        private String method;

        private String uri;

        private String scheme;

        private long start;

        SpanTracker(boolean client) {
            this.client = client;
        }

        @Override
        public void begin(TrackerContext context, AppPoint point, String scheme, String requestUri, String operation,
            String httpMethod) {
            String traceId = context.getTraceID() == null || context.getTraceID().isEmpty() ? newId()
                : context.getTraceID();
            span = new TalcThreadCtxExchange(traceId, newId(), context.getSpanID());
            appPoint = point;
            method = httpMethod;
            uri = requestUri;
            this.scheme = scheme;
            start = System.currentTimeMillis();
            threadLocal.set(span);
        }

        @Override
        public void end(boolean success, int status) {
            if (span == null) {
                return;
            }
            SPAN_LOG.info("span traceId={} spanId={} parentId={} kind={} app={} {} {} {} success={} status={} ms={}",
                span.getTraceID(), span.getSpanID(), span.getParentID(), client ? "client" : "server", appPoint,
                scheme, method, uri, success, status, System.currentTimeMillis() - start);
            if (threadLocal.get() == span) {
                threadLocal.remove();
            }
            span = null;
        }
    }
}
