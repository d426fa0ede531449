/*
 * Every 15 minutes, collects the resource IDs of both types changed in the last 15 minutes,
 * fetches their PE link details through PeLinkUtil and adds them to SQM. Unlike the daily full
 * reconciliation it never deletes. A failed query just yields fewer IDs instead of skipping the
 * run.
 */
package com.huawei.nce.inv.selfgenerateinv;

import com.google.common.collect.Maps;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.sqm.util.SqmInvUtils;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.stereotype.Component;

@Component
public class PeLinkIncrSyncTask {
    private static final Logger LOGGER = OssLogFactory.getLogger(PeLinkIncrSyncTask.class);

    /**
     * Own static executor, so incremental runs never overlap each other but run independently of
     * the full sync schedule.
     */
    private static final ScheduledExecutorService SCHEDULED_EXECUTOR =
            Executors.newSingleThreadScheduledExecutor();
    private static final Integer OK = 200;
    private static final int AWAIT_TIME = 200; // 秒
    private static final int PAGE_SIZE = 5000;
    // 资源类型定义
    private static final int PMS_RESID_1044 = 1044; // PMS的ResId
    private static final int PMS_RESID_691044 = 691044; // PMS的ResId
    // 接口请求参数
    private static final String INCREASE = "Increase";
    // 资源类型ID的Key值
    private static final String RES_TYPE_ID = "resTypeID";

    /**
     * init
     */
    @PostConstruct
    public void init() {
        // The first run comes 15 minutes after startup (setting pelink.incr.firstDelayMinutes). The
        // full sync runs at startup, so it covers that gap.
        SCHEDULED_EXECUTOR.scheduleAtFixedRate(this::execute, Long.getLong("pelink.incr.firstDelayMinutes", 15), 15,
            TimeUnit.MINUTES);
    }

    /**
     * 增量同步PE链路
     */
    private void execute() {
        // 查询FDN
        List<String> fdnIDs = queryFdnIncr();
        // 根据FDN查询PE链路
        List<PeLink> peLinkInfoList = PeLinkUtil.getPelinkFromIp(PeLinkUtil.getResMaps(fdnIDs));
        LOGGER.warn("pelink resId size= {}, sample= {}", fdnIDs.size(), JsonUtil.toJson(fdnIDs));
        LOGGER.warn("peLinkInfoList resId size= {}, sample= {}", peLinkInfoList.size(),
                        JsonUtil.toJson(peLinkInfoList));
        SqmInvUtils.addGpInvForSQM("PELink", PeLinkUtil.convertForSQM(peLinkInfoList));
    }

    /**
     * The window is taken from the clock when the run starts: a run at 10:15:00 asks for 10:00:00
     * to 10:15:00. If a run starts late, the window moves with it rather than continuing from
     * where the previous window ended.
     */
    private List<String> queryFdnIncr() {
        Map<String, Object> queryPara = Maps.newHashMap();
        queryPara.put("pageSize", PAGE_SIZE);
        queryPara.put("queryType", INCREASE);
        // 结束时间为当前时间，开始时间为15分钟前
        Calendar nowTime = Calendar.getInstance();
        Long endTime = nowTime.getTimeInMillis();
        nowTime.add(Calendar.MINUTE, -15);
        Long startTime = nowTime.getTimeInMillis();
        queryPara.put("startTime", startTime);
        queryPara.put("endTime", endTime);
        queryPara.put(RES_TYPE_ID, PMS_RESID_1044);
        Map<Integer, List<String>> fdnMap1044 = PeLinkUtil.queryFdn(queryPara);
        queryPara.put(RES_TYPE_ID, PMS_RESID_691044);
        Map<Integer, List<String>> fdnMap691044 = PeLinkUtil.queryFdn(queryPara);
        // Copies into a new list because getOrDefault may return the immutable
        // Collections.emptyList(), where addAll would throw. Response codes other than 200
        // contribute nothing.
        List<String> fdnIDs = new ArrayList<>(fdnMap1044.getOrDefault(OK, Collections.emptyList()));
        fdnIDs.addAll(fdnMap691044.getOrDefault(OK, Collections.emptyList()));
        return fdnIDs;
    }

    /**
     * Lets a run in progress finish within 200 seconds, then interrupts it.
     */
    @PreDestroy
    public void destroy() {
        try {
            SCHEDULED_EXECUTOR.shutdown();
            if (!SCHEDULED_EXECUTOR.awaitTermination(AWAIT_TIME, TimeUnit.SECONDS)) {
                SCHEDULED_EXECUTOR.shutdownNow();
            }
        } catch (InterruptedException e) {
            LOGGER.error("awaitTermination interrupted");
            SCHEDULED_EXECUTOR.shutdownNow();
        }
    }
}
