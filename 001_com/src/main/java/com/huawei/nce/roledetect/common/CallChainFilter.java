/*
 * Servlet filter that records each HTTP request as a call-chain span. Before the request continues
 * down the chain, it reads the trace headers, begins a tracker and copies the resulting trace ID
 * into the logging MDC. After the chain returns or throws, the finally block ends the tracker with
 * a success flag derived from the response status and removes the MDC entry. Both steps run only
 * while the tracker manager reports tracking as enabled, and the tracker created for each request
 * links start and finish.
 */
package com.huawei.nce.roledetect.common;

import com.huawei.bsp.deploy.model.IpPortPair;
import com.huawei.bsp.deploy.util.AppVersionUtil;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;
import com.huawei.talc.api.AppPoint;
import com.huawei.talc.api.Tracker;
import com.huawei.talc.api.TrackerContext;
import com.huawei.talc.api.TrackerFactory;
import com.huawei.talc.api.TrackerManager;
import com.huawei.talc.impl.TalcMgr;
import com.huawei.talc.impl.TalcThreadCtxExchange;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.MDC;

/**
 * Defines CallChain servlet Filter example
 */
public class CallChainFilter implements Filter {
    private static final Logger LOG = LoggerFactory.getLogger(CallChainFilter.class);

    /**
     * Header names of the incoming trace context; the trace ID header name is also used as the MDC
     * key.
     */
    private static final String TRACE_ID = "x-trace-id";
    private static final String SPAN_ID = "x-span-id";
    private static final String PARENT_ID = "x-parent-id";
    private static final String SAMPLING = "x-sampling";
    /**
     * 上报rest调用链日志为失败的httpResponse码（调用链规范要求）
     */
    private static final int FAIL_RESPONSE = 400;

    /**
     * 上报rest调用链日志为通信失败的httpResponse码（调用链规范要求）
     */
    private static final int NOHEADER_ERROR = 600;

    // 自定义的CustomRequest处理
    private static final String CLASS_PATH = "com.huawei.enterprise.naas.route.request.custom.CustomRequest";

    /**
     * @see Filter#init(FilterConfig)
     */
    @Override
    public void init(FilterConfig filterConfig) {
        LOG.info("CallChainFilter init.");
    }

    /**
     * 存入调用链扩展信息过滤Filter
     *
     * @param servletRequest servletRequest
     * @param servletResponse servletResponse
     * @param filterChain filterChain
     * @throws IOException IOException
     * @throws ServletException ServletException
     */
    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {
        if (!(servletRequest instanceof HttpServletRequest)) {
            LOG.info("[CallChain] servletRequest NOT instanceof HttpServletRequest.");
            return;
        }

        TrackerManager manager = TrackerFactory.getTrackerManager();
        Tracker tracker = manager.createTracker(false);
        HttpServletRequest httpServletRequest = (HttpServletRequest) servletRequest;

        // The enabled check is made again in the finally block, so start and finish are gated
        // separately.
        if (manager.enableTracker()) {
            startTrack(httpServletRequest, tracker);
        }

        // The finally block ends the span even when a later filter or servlet throws, so the MDC
        // entry is removed from this thread.
        try {
            // 自定义的CustomRequest不处理
            if (CLASS_PATH.equals(servletRequest.getClass().getName())) {
                LOG.info("[CallChain] Skip CustomRequest {}.", servletRequest);
                filterChain.doFilter(servletRequest, servletResponse);
                return;
            }

            filterChain.doFilter(servletRequest, servletResponse);
        } finally {
            if (manager.enableTracker()) {
                finishTrack(servletResponse, tracker);
            }
        }
    }

    private void startTrack(HttpServletRequest httpServletRequest, Tracker tracker) {
        AppPoint apppoint = new AppPoint();
        String processName = DefaultEnvUtil.getProcessName();
        apppoint.setAppName(DefaultEnvUtil.getAppName());
        apppoint.setProcessName(processName);
        // 获取本进程internal外部地址，不需要则不调用
        IpPortPair pp = AppVersionUtil.getInstance().getProcessIRAddress(processName);
        // Without an internal address for the process, the message IP and port are left unset.
        if (pp != null) {
            apppoint.setMessageIP(pp.getIp());
            // The port string must be a decimal number; otherwise Integer.parseInt throws
            // NumberFormatException before the tracker is begun.
            apppoint.setMessagePort(Integer.parseInt(pp.getPort()));
        }

        TrackerContext context = new TrackerContext();
        context.setTraceID(httpServletRequest.getHeader(TRACE_ID));
        context.setSpanID(httpServletRequest.getHeader(SPAN_ID));
        context.setParentID(httpServletRequest.getHeader(PARENT_ID));
        // Boolean.parseBoolean is true only for "true" in any letter case; an absent header gives
        // null and so false.
        context.setSampling(Boolean.parseBoolean(httpServletRequest.getHeader(SAMPLING)));
        LOG.info("[CallChain] get into rest CallChain Filter!, the traceid is {}", context.getTraceID());
        // The request URI is passed for two of the arguments of begin.
        tracker.begin(context, apppoint, httpServletRequest.getScheme(), httpServletRequest.getRequestURI(),
                httpServletRequest.getRequestURI(), httpServletRequest.getMethod());

        TalcThreadCtxExchange ctx = (TalcThreadCtxExchange) TalcMgr.getInstance().getThreadLocal().get();
        LOG.info("[CallChain] traceId is {}.", ctx.getTraceID());
        // The ID is read from the tracking library's thread-local context rather than from the
        // header, and is stored as text under the x-trace-id key for log output.
        MDC.put(TRACE_ID, String.valueOf(ctx.getTraceID()));
    }

    private void finishTrack(ServletResponse servletResponse, Tracker tracker) {
        if (!(servletResponse instanceof HttpServletResponse)) {
            return;
        }
        HttpServletResponse httpResponse = (HttpServletResponse) servletResponse;
        int status = httpResponse.getStatus();
        // A status below 400 or above 600 counts as success. 200 and 302 give true, 404, 500 and
        // 600 give false, and 601 gives true.
        boolean result = status < FAIL_RESPONSE || status > NOHEADER_ERROR;
        tracker.end(result, status);
        LOG.info("generate rest calchain log success! the result is {} !", result);
        MDC.remove(TRACE_ID);
    }

    /**
     * @see Filter#destroy()
     */
    @Override
    public void destroy() {
        LOG.info("CallChainFilter destroy.");
    }
}
